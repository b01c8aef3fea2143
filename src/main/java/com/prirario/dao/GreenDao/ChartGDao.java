/*
 * Stores charts with GreenDao. Each query method builds a fresh query on the typed Chart DAO,
 * filtered by the chart's vehicle id. It then adds a dealer id, a newest-first sort on sync date
 * or a one-row limit as each case needs. Deletes by vehicle run as SQL delete statements, and
 * saving or deleting a list runs in one transaction.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.ChartDao;
import com.prirario.exception.DaoException;
import com.prirario.model.Chart;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChartGDao extends BaseGDao<Chart> implements ChartDao {

    /**
     * Reads the newest sync date for a vehicle. Matching rows are sorted by last sync date,
     * largest first, and capped at one, so the single row left carries the latest date. Returns
     * null when the vehicle has no charts.
     */
    @Override
    public Date getLastDateModified(Long tableId) throws DaoException {
        QueryBuilder<Chart> queryBuilder = GreenDaoFactory.getDaoSession().getChartDao().queryBuilder();

        queryBuilder.where(com.prirario.model.ChartDao.Properties.VId.eq(tableId));

        queryBuilder.orderDesc(com.prirario.model.ChartDao.Properties.LastSyncDate);

        queryBuilder.limit(1);

        List<Chart> chartData = queryBuilder.list();

        return (chartData != null && chartData.size() > 0) ? chartData.get(0).getLastSyncDate() : null;
    }

    /**
     * Returns every chart for the vehicle id, with no ordering applied.
     */
    @Override
    public List<Chart> listByVehicleId(Long vId) throws DaoException {
        QueryBuilder<Chart> queryBuilder = GreenDaoFactory.getDaoSession().getChartDao().queryBuilder();

        queryBuilder.where(com.prirario.model.ChartDao.Properties.VId.eq(vId));

        return queryBuilder.list();
    }

    /**
     * The parameters come dealer first, then vehicle. Both conditions in the one where() must
     * hold. Returns the first match or null, and no ordering decides between duplicates.
     */
    @Override
    public Chart find(Long dealerId, Long vId) throws DaoException {
        QueryBuilder<Chart> queryBuilder = GreenDaoFactory.getDaoSession().getChartDao().queryBuilder();

        queryBuilder.where(com.prirario.model.ChartDao.Properties.VId.eq(vId),
                com.prirario.model.ChartDao.Properties.DId.eq(dealerId));

        List<Chart> list = queryBuilder.list();

        Chart ret = null;

        if (list != null && !list.isEmpty())
            ret = list.get(0);

        return ret;
    }

    @Override
    public void deleteByVehicleId(Long vehicleID) throws DaoException {
        QueryBuilder<Chart> deleteQuery = GreenDaoFactory.getDaoSession().getChartDao().queryBuilder();
        deleteQuery.where(com.prirario.model.ChartDao.Properties.VId.eq(vehicleID));
        DeleteQuery<Chart> query = deleteQuery.buildDelete();
        // Removes the rows in one statement. Chart objects the session already holds are not
        // detached and stay in its identity scope.
        query.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteByVehicleIds(List<Long> vehicleIds) throws DaoException {
        QueryBuilder<Chart> deleteQuery = GreenDaoFactory.getDaoSession().getChartDao().queryBuilder();
        // Deletes the charts of every listed vehicle id in a single statement.
        deleteQuery.where(com.prirario.model.ChartDao.Properties.VId.in(vehicleIds));
        DeleteQuery<Chart> query = deleteQuery.buildDelete();
        query.executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void save(List<Chart> chartData) throws DaoException {
        GreenDaoFactory.getDaoSession().getChartDao().insertInTx(chartData);
    }

    @Override
    public void delete(List<Chart> chartData) throws DaoException {
        GreenDaoFactory.getDaoSession().getChartDao().deleteInTx(chartData);
    }

}
