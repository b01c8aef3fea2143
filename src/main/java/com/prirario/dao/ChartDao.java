/*
 * Contract for charts that adds a newest-sync-date lookup, a dealer-and-vehicle lookup, and
 * listing and deletes keyed by vehicle id.
 */
package com.prirario.dao;

import com.prirario.exception.DaoException;
import com.prirario.model.Chart;

import java.util.Date;
import java.util.List;

public interface ChartDao extends BaseDao<Chart> {

    /**
     * The GreenDao implementation compares this argument with each chart's vehicle id.
     */
    Date getLastDateModified(Long tableId) throws DaoException;

    Chart find(Long dealerID, Long vId) throws DaoException;

    void deleteByVehicleId(Long vehicleID) throws DaoException;

    void deleteByVehicleIds(List<Long> vehicleIds) throws DaoException;

    List<Chart> listByVehicleId(Long vehicleId) throws DaoException;
}
