/*
 * Declares the remote sync operations the app calls: reading reference data (charts, dealers,
 * vehicles, products, prices, car years), looking up single dealers, sending orders, fetching a
 * sell sheet and server time, and uploading application log records. Most calls carry a make
 * string, a database schema version string and a free-form params map. The list readers also take
 * a last-sync time and a project id. Only the signatures are shown, so how the time and id filter
 * results rests with the implementation.
 */
package com.prirario.service;

import com.prirario.model.ApplicationLog;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface for connecting to the remote sync services.
 */
public interface ISyncService {


    
    Date getServerTime();
    void logMessage(ApplicationLog error);
    /**
     * Unlike the other methods, the second argument here is a map rather than a version string.
     */
    String appVersion(String make, Map<String, Object> dbVersion);
    String getAlternativeContact(final String make, final String dbVersion, Map<String, Object> params);
    List<Chart> getCharts(String make, String dbVersion, Date time, Long projectId, Map<String, Object> params);
    List<Dealer> getDealers(String make, String dbVersion, Date lastTime, Long projectId, Map<String, Object> params);
    List<Vehicle> getVehicles(String make, String dbVersion, Date lastTime, Long projectId, Map<String, Object> params);
    List<Product> getProducts(String make, String dbVersion, Date lastTime, Long projectId, Map<String, Object> params);
    List<ProductPrice> getProductPrices(String make, String dbVersion, Date lastTime, Long projectId, Map<String, Object> params);
    Map<String, String> getDisplayImages(String make, Map<String, Object> params);
    Dealer getDealerByNumber(final String make, final String dbVersion, final String dealerNumber, Map<String, Object> params);
    void sendOrder(String make, String dbVersion, Orders order, List<OrderDetail> orderDetails, Map<String, Object> params);

    /**
     * The result nests Long-keyed maps: a list of maps from a Long to a list of maps from a Long
     * to a String.
     */
    List<Map<Long, List<Map<Long, String>>>> getCarYears(String make, String dbVersion, Map<String, Object> params);

    List<Dealer> getNearestDealers(String make, String latitude, String longitude, Map<String, Object> params);

    Dealer getDealerByCode(final String make, final String dbVersion, final String dealerCode, Map<String, Object> params);

    /**
     * Takes neither make nor dbVersion; the interest rate is passed as text and the terms as an
     * Integer.
     */
    String getSellSheet(Integer dealerId, Integer vehicleId, Integer terms, String interestRate, boolean displayPaymentOption, String emailRecipient);

}
