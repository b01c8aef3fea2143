/*
 * Stores vehicles with GreenDao. The listings keep only vehicles whose production flag is the
 * string "1". They sort by year, largest first, then by model A to Z, and the sell-sheet listing
 * also requires the display flag. Deletes by id run as one SQL statement, and saving or deleting a
 * list each run in one transaction.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.VehicleDao;
import com.prirario.exception.DaoException;
import com.prirario.model.Vehicle;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class VehicleGDao extends BaseGDao<Vehicle> implements VehicleDao {

    @Override
    public Date getLastDateModified(Long tableId) throws DaoException {
        QueryBuilder<Vehicle> queryBuilder = GreenDaoFactory.getDaoSession().getVehicleDao().queryBuilder();

        // Unlike the other stores, tableId is matched against the vehicle's own Id column rather
        // than a vehicle-id column.
        queryBuilder.where(com.prirario.model.VehicleDao.Properties.Id.eq(tableId));

        // Sorts by last sync date, largest first, and keeps one row, so the latest date among the
        // matching rows is returned. Returns null when the id matches nothing.
        queryBuilder.orderDesc(com.prirario.model.VehicleDao.Properties.LastSyncDate);

        queryBuilder.limit(1);

        List<Vehicle> vehicleData = queryBuilder.list();

        return (vehicleData != null && vehicleData.size() > 0) ? vehicleData.get(0).getLastSyncDate() : null;
    }
    
    @Override
    public List<Vehicle> listByDescOrder() throws DaoException {
        QueryBuilder<Vehicle> queryBuilder = GreenDaoFactory.getDaoSession().getVehicleDao().queryBuilder();

        queryBuilder.where(com.prirario.model.VehicleDao.Properties.ProductionFlag.eq("1"));
        // Year comes first, largest first, and model breaks ties A to Z. For example, every
        // vehicle from a later year appears before any from an earlier year, whatever its model.
        queryBuilder.orderDesc(com.prirario.model.VehicleDao.Properties.Year);
        queryBuilder.orderAsc(com.prirario.model.VehicleDao.Properties.Model);

        return queryBuilder.list();
    }

    @Override
    public List<Vehicle> listSellSheetByDescOrder() throws DaoException {
        QueryBuilder<Vehicle> queryBuilder = GreenDaoFactory.getDaoSession().getVehicleDao().queryBuilder();
        queryBuilder.where(com.prirario.model.VehicleDao.Properties.ProductionFlag.eq("1"));
        // Successive where() calls are ANDed, so both the production flag and DisplayOnSellSheet
        // must hold.
        queryBuilder.where(com.prirario.model.VehicleDao.Properties.DisplayOnSellSheet.eq(true));
        queryBuilder.orderDesc(com.prirario.model.VehicleDao.Properties.Year);
        queryBuilder.orderAsc(com.prirario.model.VehicleDao.Properties.Model);
        return queryBuilder.list();
    }

    @Override
    public List<Vehicle> list(int year) throws DaoException {
        QueryBuilder<Vehicle> queryBuilder = GreenDaoFactory.getDaoSession().getVehicleDao().queryBuilder();

        // The explicit and() matches the same rows as passing both conditions to where(). The
        // result is one year's active vehicles, ordered by model.
        queryBuilder.where(queryBuilder.and(com.prirario.model.VehicleDao.Properties.Year.eq(year), com.prirario.model.VehicleDao.Properties.ProductionFlag.eq("1")));

        queryBuilder.orderAsc(com.prirario.model.VehicleDao.Properties.Model);

        return queryBuilder.list();
    }

    @Override
    public void deleteByIds(List<Long> ids) throws DaoException {
        QueryBuilder<Vehicle> deleteQuery = GreenDaoFactory.getDaoSession().getVehicleDao().queryBuilder();
        deleteQuery.where(com.prirario.model.VehicleDao.Properties.Id.in(ids));
        DeleteQuery<Vehicle> query = deleteQuery.buildDelete();
        // Deletes every vehicle whose Id is in the list, in one statement. Cached Vehicle objects
        // are not detached from the session.
        query.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void save(List<Vehicle> vehicles) throws DaoException {
        GreenDaoFactory.getDaoSession().getVehicleDao().insertInTx(vehicles);
    }

    @Override
    public void delete(List<Vehicle> vehicles) throws DaoException {
        GreenDaoFactory.getDaoSession().getVehicleDao().deleteInTx(vehicles);
    }

}
