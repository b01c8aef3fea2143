/*
 * Contract for products that adds a vehicle-keyed sync-date lookup, deletes and listings by
 * vehicle, category lookups with and without an active filter, two accessory listings and a lookup
 * by operation code.
 */
package com.prirario.dao;

import com.prirario.exception.DaoException;
import com.prirario.model.Product;

import java.util.Date;
import java.util.List;

public interface ProductDao extends BaseDao<Product> {

    /**
     * The GreenDao implementation compares this argument with each product's vehicle id.
     */
    Date getLastDateModified(Long tableId) throws DaoException;

    void deleteByVehicleId(Long vId) throws DaoException;

    void deleteByVehicleIds(List<Long> vehicleIds) throws DaoException;

    Product findByVehicleIdCategory(Long vId, String category) throws DaoException;

    Product findActiveByVehicleIdCategory(Long vId, String category) throws DaoException;

    List<Product> listByVehicleId(Long vId) throws DaoException;

    List<Product> listByVehicleIds(List<Long> vIds) throws DaoException;

    /**
     * In the GreenDao implementation, the two accessory listings apply different filters, so they
     * are not interchangeable.
     */
    List<Product> listAccessories(Long vehicleId) throws DaoException;

    List<Product> listAccessories(Long vId, String category) throws DaoException;

    List<Product> listByOPCodes(List<String> codes) throws DaoException;
}
