/*
 * Stores AppData with GreenDao. Single-entity operations come from BaseGDao, while saving or
 * deleting a list goes through the typed AppData DAO in one transaction per call.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.AppDataDao;
import com.prirario.exception.DaoException;
import com.prirario.model.AppData;

import java.util.List;

public class AppDataGDao extends BaseGDao<AppData> implements AppDataDao {

    @Override
    public void save(List<AppData> appDatas) throws DaoException {
        GreenDaoFactory.getDaoSession().getAppDataDao().insertInTx(appDatas);
    }

    @Override
    public void delete(List<AppData> appDatas) throws DaoException {
        GreenDaoFactory.getDaoSession().getAppDataDao().deleteInTx(appDatas);
    }

}
