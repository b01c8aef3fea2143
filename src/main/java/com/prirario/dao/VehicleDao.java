/*
 * Contract for vehicles that adds a sync-date lookup, ordered listings of active vehicles, a
 * listing for one year and a bulk delete by id.
 */
package com.prirario.dao;

import com.prirario.exception.DaoException;
import com.prirario.model.Vehicle;

import java.util.Date;
import java.util.List;

public interface VehicleDao extends BaseDao<Vehicle> {

    Date getLastDateModified(Long tableId) throws DaoException;

    List<Vehicle> listByDescOrder() throws DaoException;

    List<Vehicle> listSellSheetByDescOrder() throws DaoException;

    List<Vehicle> list(int year) throws DaoException;

    void deleteByIds(List<Long> ids) throws DaoException;
}
