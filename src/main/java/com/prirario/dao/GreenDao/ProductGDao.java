/*
 * Stores products with GreenDao. Each lookup builds a fresh query on the typed Product DAO, and
 * most filter by vehicle id. Listings for a vehicle keep only rows whose production flag is the
 * string "1". Accessory listings also filter on type and sort by sort index. Deletes by vehicle
 * run as single SQL statements that leave the session's cached objects attached.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.ProductDao;
import com.prirario.exception.DaoException;
import com.prirario.model.Product;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class ProductGDao extends BaseGDao<Product> implements ProductDao {
    /**
     * Returns the newest last sync date among the vehicle's products, read from the one row left
     * after a descending sort, or null when there are none. Unlike the listings, this ignores the
     * production flag.
     */
    @Override
    public Date getLastDateModified(Long tableId) throws DaoException {
        QueryBuilder<Product> queryBuilder = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();

        queryBuilder.where(com.prirario.model.ProductDao.Properties.VId.eq(tableId));

        queryBuilder.orderDesc(com.prirario.model.ProductDao.Properties.LastSyncDate);

        queryBuilder.limit(1);

        List<Product> productData = queryBuilder.list();

        return (productData != null && productData.size() > 0) ? productData.get(0).getLastSyncDate() : null;
    }

    /**
     * Returns the first product for the vehicle and category whatever its production flag. No
     * ordering is set, so which of several matches comes back is not fixed.
     */
    @Override
    public Product findByVehicleIdCategory(Long vId, String category) throws DaoException {
        QueryBuilder<Product> queryBuilder = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();

        queryBuilder.where(com.prirario.model.ProductDao.Properties.VId.eq(vId),
                    com.prirario.model.ProductDao.Properties.Category.eq(category));

        queryBuilder.limit(1);

        List<Product> product = queryBuilder.list();

        return (product != null && product.size() > 0) ? product.get(0) : null;
    }

    /**
     * The same lookup as findByVehicleIdCategory, limited to rows whose production flag equals
     * "1". Returns null when only inactive rows match.
     */
    @Override
    public Product findActiveByVehicleIdCategory(Long vId, String category) throws DaoException {
        QueryBuilder<Product> queryBuilder = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();
        queryBuilder.where(com.prirario.model.ProductDao.Properties.VId.eq(vId),
                com.prirario.model.ProductDao.Properties.Category.eq(category),
                com.prirario.model.ProductDao.Properties.ProductionFlag.eq("1"));

        queryBuilder.limit(1);
        List<Product> product = queryBuilder.list();
        return (product != null && product.size() > 0) ? product.get(0) : null;
    }


    @Override
    public List<Product> listByVehicleId(Long vId) throws DaoException {
        QueryBuilder<Product> queryBuilder = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();

        // Only rows with production flag "1" are kept, so a vehicle whose products all carry
        // another flag gives an empty list.
        queryBuilder.where(com.prirario.model.ProductDao.Properties.VId.eq(vId), com.prirario.model.ProductDao.Properties.ProductionFlag.eq("1"));

        return queryBuilder.list();
    }

    @Override
    public List<Product> listByVehicleIds(List<Long> vehicleIds) throws DaoException {
        QueryBuilder<Product> queryBuilder = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();

        // Applies the listByVehicleId filter to many vehicles at once: vehicle id in the list and
        // production flag "1".
        queryBuilder.where(com.prirario.model.ProductDao.Properties.VId.in(vehicleIds), com.prirario.model.ProductDao.Properties.ProductionFlag.eq("1"));

        return queryBuilder.list();
    }

    @Override
    public List<Product> listAccessories(Long vId) throws DaoException {
        QueryBuilder<Product> queryBuilder = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();

        // The chained where() is ANDed with the first. A row needs the vehicle id, type
        // "ACCESSORY" and flag "1", and then either MayRequire not equal to true or Main equal to
        // true. For example, MayRequire true with Main false is dropped, while MayRequire true
        // with Main true is kept.
        queryBuilder.where(com.prirario.model.ProductDao.Properties.VId.eq(vId), com.prirario.model.ProductDao.Properties.Type.eq("ACCESSORY"), com.prirario.model.ProductDao.Properties.ProductionFlag.eq("1"))
        .where(queryBuilder.or(com.prirario.model.ProductDao.Properties.MayRequire.notEq(true), com.prirario.model.ProductDao.Properties.Main.eq(true)));

        // Orders the accessories by ascending sort index, so lower indexes come first.
        queryBuilder.orderAsc(com.prirario.model.ProductDao.Properties.SortIndex);

        return queryBuilder.list();
    }
    
    @Override
    public List<Product> listAccessories(Long vId, String category) throws DaoException {
        QueryBuilder<Product> queryBuilder = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();

        // This category variant adds an exact category match and drops the MayRequire/Main test.
        // Accessories that the one-argument version leaves out can therefore appear here.
        queryBuilder.where(com.prirario.model.ProductDao.Properties.VId.eq(vId), com.prirario.model.ProductDao.Properties.Type.eq("ACCESSORY"), 
        		com.prirario.model.ProductDao.Properties.Category.eq(category),
        		com.prirario.model.ProductDao.Properties.ProductionFlag.eq("1"));

        queryBuilder.orderAsc(com.prirario.model.ProductDao.Properties.SortIndex);

        return queryBuilder.list();
    }

    @Override
    public void deleteByVehicleId(Long vehicleId) throws DaoException {
        QueryBuilder<Product> deleteQuery = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();
        // Deletes every product of the vehicle whatever its production flag, in one statement.
        // Loaded Product objects stay in the session's identity scope.
        deleteQuery.where(com.prirario.model.ProductDao.Properties.VId.eq(vehicleId));
        DeleteQuery<Product> query = deleteQuery.buildDelete();
        query.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteByVehicleIds(List<Long> vehicleIds) throws DaoException {
        QueryBuilder<Product> deleteQuery = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();
        // Removes the products of all listed vehicle ids in one statement.
        deleteQuery.where(com.prirario.model.ProductDao.Properties.VId.in(vehicleIds));
        DeleteQuery<Product> query = deleteQuery.buildDelete();
        query.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public List<Product> listByOPCodes(List<String> codes) throws DaoException {
        QueryBuilder<Product> queryBuilder = GreenDaoFactory.getDaoSession().getProductDao().queryBuilder();
        // Matches on OpCode alone, with no production flag filter and no ordering, so inactive
        // products are included.
        queryBuilder.where(com.prirario.model.ProductDao.Properties.OpCode.in(codes));
        return queryBuilder.list();
    }

    @Override
    public void save(List<Product> products) throws DaoException {
        GreenDaoFactory.getDaoSession().getProductDao().insertInTx(products);
    }

    @Override
    public void delete(List<Product> products) throws DaoException {
        GreenDaoFactory.getDaoSession().getProductDao().deleteInTx(products);
    }

}
