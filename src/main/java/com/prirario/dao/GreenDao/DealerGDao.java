/*
 * Stores dealers with GreenDao. It adds a wipe of the table through the typed Dealer DAO and a
 * lookup by dealer code. Saving and deleting a list each run in one transaction.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.DealerDao;
import com.prirario.exception.DaoException;
import com.prirario.model.Dealer;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DealerGDao extends BaseGDao<Dealer> implements DealerDao {

    /**
     * Has the same effect as the inherited deleteAll(Dealer.class), without needing a class
     * argument.
     */
    @Override
    public void deleteAllDealer() {
        GreenDaoFactory.getDaoSession().getDealerDao().deleteAll();
    }

	@Override
	public Dealer findByDealerNumber(String dealerNumber) {
		QueryBuilder<Dealer> queryBuilder = GreenDaoFactory.getDaoSession().getDealerDao().queryBuilder();

        // The dealer number is matched against the DealerCode column. With limit 1, at most one
        // row comes back, and null is returned when no dealer has that code.
        queryBuilder.where(com.prirario.model.DealerDao.Properties.DealerCode.eq(dealerNumber));
        queryBuilder.limit(1);

        List<Dealer> dealer = queryBuilder.list();

        return (dealer != null && dealer.size() > 0) ? dealer.get(0) : null;
	}


    @Override
    public void save(List<Dealer> dealers) throws DaoException {
        GreenDaoFactory.getDaoSession().getDealerDao().insertInTx(dealers);
    }

    @Override
    public void delete(List<Dealer> dealers) throws DaoException {
        GreenDaoFactory.getDaoSession().getDealerDao().deleteInTx(dealers);
    }

}
