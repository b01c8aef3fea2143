/*
 * Stores cart items with GreenDao. Lookups and deletes by product id are built on the typed
 * CartItem query builder, while counting reuses the inherited full-table load.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.CartItemDao;
import com.prirario.exception.DaoException;
import com.prirario.model.CartItem;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class CartItemGDao extends BaseGDao<CartItem> implements CartItemDao{

	@Override
	public int cartCount() throws DaoException {
		// Counts by loading every cart row and taking the list size. A null list counts as zero.
		List<CartItem> list = list(CartItem.class);
		return list == null? 0: list.size();
	}
	

	/**
	 * Returns the first row whose product id matches, or null when there is none. No ordering is
	 * set, so when several rows match, the one returned is not fixed.
	 */
	@Override
    public CartItem findWithProductId(Long productId) throws DaoException {
        QueryBuilder<CartItem> queryBuilder = GreenDaoFactory.getDaoSession().getCartItemDao().queryBuilder();

        queryBuilder.where(com.prirario.model.CartItemDao.Properties.ProductId.eq(productId));

        List<CartItem> list = queryBuilder.list();

        CartItem ret = null;

        if (list != null && !list.isEmpty())
            ret = list.get(0);

        return ret;
    }
	
	@Override
    public void deleteByProductId(Long productId) {
        QueryBuilder<CartItem> deleteQuery = GreenDaoFactory.getDaoSession().getCartItemDao().queryBuilder();
        // An in() condition with a single id matches the same rows as an equality test would.
        deleteQuery.where(com.prirario.model.CartItemDao.Properties.ProductId.in(productId));
        DeleteQuery<CartItem> query = deleteQuery.buildDelete();
        // Deletes directly in the database without detaching cached entities, so CartItem objects
        // already loaded stay in the session's identity scope.
        query.executeDeleteWithoutDetachingEntities();
    }


    @Override
    public void save(List<CartItem> cartItems) throws DaoException {
        GreenDaoFactory.getDaoSession().getCartItemDao().insertInTx(cartItems);
    }

    @Override
    public void delete(List<CartItem> cartItems) throws DaoException {
        GreenDaoFactory.getDaoSession().getCartItemDao().deleteInTx(cartItems);
    }

}
