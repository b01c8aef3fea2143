/*
 * Stores user info with GreenDao. Single-entity operations come from BaseGDao, while saving or
 * deleting a list goes through the typed UserInfo DAO in one transaction per call.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.UserInfoDao;
import com.prirario.exception.DaoException;
import com.prirario.model.UserInfo;

import java.util.List;

public class UserInfoGDao extends BaseGDao<UserInfo> implements UserInfoDao {

    @Override
    public void save(List<UserInfo> userInfos) throws DaoException {
        GreenDaoFactory.getDaoSession().getUserInfoDao().insertInTx(userInfos);
    }

    @Override
    public void delete(List<UserInfo> userInfos) throws DaoException {
        GreenDaoFactory.getDaoSession().getUserInfoDao().deleteInTx(userInfos);
    }

}
