/*
 * Looks up a dealer by number through the DAO that DaoFactory supplies, and reports it through the
 * callback before returning. A DaoException is printed and reported as null, so callers cannot
 * tell a failed lookup from an unknown number.
 */
package com.prirario.accessories.view.dialog;

import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.exception.DaoException;
import com.prirario.model.Dealer;

public class DealerCheckModelImpl implements DealerCheckModel {

    public DealerCheckModelImpl() {

    }

    @Override
    public void getDealerByDealerNumber(String dealerNumber, DealerCheckModelEvent modelEvent) {

        try {

            DealerDao dao = DaoFactory.getDao(DealerDao.class);

            // find dealer
            Dealer dealer = dao.findByDealerNumber(dealerNumber);

            modelEvent.onDealerQuery(dealer);
        }
        catch (DaoException ex) {
            ex.printStackTrace();
            modelEvent.onDealerQuery(null);
        }
    }
}
