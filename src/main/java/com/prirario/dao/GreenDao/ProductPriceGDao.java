/*
 * Stores product prices with GreenDao. Prices are keyed by vehicle id for the sync date, listing
 * and bulk deletes, and by product and dealer for single lookups. Each method builds a new query
 * on the typed ProductPrice DAO. Deletes run as SQL delete statements, and saving or deleting a
 * list each run in one transaction.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.ProductPriceDao;
import com.prirario.exception.DaoException;
import com.prirario.model.ProductPrice;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class ProductPriceGDao extends BaseGDao<ProductPrice> implements ProductPriceDao {

    @Override
    public Date getLastDateModified(Long tableId) throws DaoException {
        QueryBuilder<ProductPrice> queryBuilder = GreenDaoFactory.getDaoSession().getProductPriceDao().queryBuilder();

        // Prices use the VehicleId column here, not VId as products and charts do.
        queryBuilder.where(com.prirario.model.ProductPriceDao.Properties.VehicleId.eq(tableId));

        // A descending sort on last sync date, capped at one row, leaves the latest date at the
        // top. Null is returned when the vehicle has no prices.
        queryBuilder.orderDesc(com.prirario.model.ProductPriceDao.Properties.LastSyncDate);

        queryBuilder.limit(1);

        List<ProductPrice> productPriceData = queryBuilder.list();

        return (productPriceData != null && productPriceData.size() > 0) ? productPriceData.get(0).getLastSyncDate() : null;
    }

    @Override
    public List<ProductPrice> getByVehicleId(Long vehicleId) throws DaoException {
        QueryBuilder<ProductPrice> queryBuilder = GreenDaoFactory.getDaoSession().getProductPriceDao().queryBuilder();
        // Returns all prices for the vehicle, with no production flag check and no ordering.
        queryBuilder.where(com.prirario.model.ProductPriceDao.Properties.VehicleId.eq(vehicleId));
        return queryBuilder.list();
    }

    @Override
    public ProductPrice find(Long productId, Long dealerId) throws DaoException {
        QueryBuilder<ProductPrice> queryBuilder = GreenDaoFactory.getDaoSession().getProductPriceDao().queryBuilder();

        // The arguments are product id then dealer id, and both must match. Returns the first row
        // or null, and no ordering picks among duplicates.
        queryBuilder.where(com.prirario.model.ProductPriceDao.Properties.ProductId.eq(productId), com.prirario.model.ProductPriceDao.Properties.DId.eq(dealerId));

        List<ProductPrice> list = queryBuilder.list();

        ProductPrice ret = null;

        if (list != null && !list.isEmpty())
            ret = list.get(0);

        return ret;
    }

    @Override
    public void deleteByVehicleId(Long vehicleId) throws DaoException {
        QueryBuilder<ProductPrice> deleteQuery = GreenDaoFactory.getDaoSession().getProductPriceDao().queryBuilder();
        deleteQuery.where(com.prirario.model.ProductPriceDao.Properties.VehicleId.eq(vehicleId));
        DeleteQuery<ProductPrice> query = deleteQuery.buildDelete();
        // Runs as one delete statement. Price objects already loaded stay in the session's
        // identity scope.
        query.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteByVehicleIds(List<Long> vehicleIds) throws DaoException {
        QueryBuilder<ProductPrice> deleteQuery = GreenDaoFactory.getDaoSession().getProductPriceDao().queryBuilder();
        // Removes prices for every listed vehicle id in a single statement.
        deleteQuery.where(com.prirario.model.ProductPriceDao.Properties.VehicleId.in(vehicleIds));
        DeleteQuery<ProductPrice> query = deleteQuery.buildDelete();
        query.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void save(List<ProductPrice> productPrices) throws DaoException {
        GreenDaoFactory.getDaoSession().getProductPriceDao().insertInTx(productPrices);
    }

    @Override
    public void delete(List<ProductPrice> productPrices) throws DaoException {
        GreenDaoFactory.getDaoSession().getProductPriceDao().deleteInTx(productPrices);
    }

}
