/*
 * Implements the generic store operations for any entity type by forwarding each call to the
 * shared GreenDao session from GreenDaoFactory. The session picks the table from the entity or the
 * class it is given. Saving and deleting lists are left to subclasses, which route them through
 * their typed DAO.
 */
package com.prirario.dao.GreenDao;

import com.prirario.dao.BaseDao;
import com.prirario.exception.DaoException;

import java.util.List;

public abstract class BaseGDao<T> implements BaseDao<T> {

    @Override
    public Long save(T entity) throws DaoException {
        return GreenDaoFactory.getDaoSession().insert(entity);
    }

    @Override
    public Boolean update(T entity) throws DaoException {
        GreenDaoFactory.getDaoSession().update(entity);
        // The result is always true and reflects nothing returned by the session call.
        return true;
    }

    @Override
    public T findById(Class classOfT, Long id) throws DaoException {
        return (T) GreenDaoFactory.getDaoSession().load(classOfT, id);
    }

    @Override
    public List<T> list(Class classOfT) throws DaoException {
        return GreenDaoFactory.getDaoSession().loadAll(classOfT);
    }

    @Override
    public void delete(T filter) throws DaoException {
        GreenDaoFactory.getDaoSession().delete(filter);
    }

    @Override
    public void deleteAll(Class classOfT) throws DaoException {
        GreenDaoFactory.getDaoSession().deleteAll(classOfT);
    }

}
