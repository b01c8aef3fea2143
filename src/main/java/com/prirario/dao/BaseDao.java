package com.prirario.dao;

import com.prirario.exception.DaoException;

import java.util.List;

/**
 * Persistence contract for one entity type T. Methods that take a Class argument use it to pick
 * the table, because T itself is erased at runtime. Callers must pass the class that matches T.
 */
public interface BaseDao<T> {

    /**
     * Save the entity and return id (Long)
     * @param entity the entity to save
     * @return id of entity
     * @throws DaoException
     */
    Long save(T entity) throws DaoException;

    /**
     * Save the list of entities
     * @param entities List of entities to save
     * @throws DaoException
     */
    void save(List<T> entities) throws DaoException;

    /**
     * Update the entity using id
     * @param entity the entity to update
     * @throws DaoException
     */
    Boolean update(T entity) throws DaoException;

    /**
     * Find the entity by id
     * @param classOfT class which entity belongs
     * @param id of entity to find
     * @return entity of type T
     * @throws DaoException
     */
    T findById(final Class classOfT, final Long id) throws DaoException;

    /**
     * Get the list of entities filtered by source class
     * @param classOfT of the entity
     * @return List of entities of the given class
     * @throws DaoException
     */
    List<T> list(Class classOfT) throws DaoException;

    /**
     * Delete the given entity
     * @param filter the entity to delete
     * @throws DaoException
     */
    void delete(T filter) throws DaoException;
    
    /**
     * Delete the given list of entities
     * @param filters the entities to delete
     * @throws DaoException
     */
    void delete(List<T> filters) throws DaoException;
    

    /**
     * Delete all of a table
     * @throws DaoException
     */
    void deleteAll(Class classOfT) throws DaoException;

}
