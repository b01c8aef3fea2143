/*
 * Contract for product prices that adds a vehicle-keyed sync date, deletes and listing, plus a
 * lookup by product and dealer.
 */
package com.prirario.dao;

import com.prirario.exception.DaoException;
import com.prirario.model.ProductPrice;

import java.util.Date;
import java.util.List;

public interface ProductPriceDao extends BaseDao<ProductPrice> {

    Date getLastDateModified(Long tableId) throws DaoException;

    void deleteByVehicleId(Long vId) throws DaoException;

    void deleteByVehicleIds(List<Long> vehicleIds) throws DaoException;

    /**
     * The argument order is product id, then dealer id.
     */
    ProductPrice find(Long productId, Long dealerId) throws DaoException;

    List<ProductPrice> getByVehicleId(Long vehicleId) throws DaoException;
}
