/*
 * Declares the data operations the accessory screen needs. These are accessory lists by vehicle,
 * with an optional category, or by op codes, plus the current dealer, a product's price for a
 * dealer and a dealer and vehicle chart. A cart update reports its outcome through a callback
 * rather than a return value.
 */
package com.prirario.accessories.view.accessory;

import com.prirario.accessories.view.vehicle.VehicleModel;
import com.prirario.exception.DaoException;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;

import java.util.List;
import java.util.Set;

public interface AccessoryModel {

    List<Product> getProductByCategory( Long vehicleId ) throws DaoException;
    List<Product> getProductByCategory( Long vehicleId, String category ) throws DaoException;
    Dealer getCurrentDealer() throws DaoException;

    interface ProductsSaveOrDeleteEvent {
        void success();
        void fail( String message );
    }

    ProductPrice getProductPrice( Long productId, Long dealerId ) throws DaoException;
    Chart getChart( Long dealerId, Long vehicleId ) throws DaoException;
    /**
     * In AccessoryModelImpl the cart work runs in a GenericAsyncTask, and its failures reach
     * event.fail.
     */
    void updateCartProducts( Set<Product> toAddProducts, Set<Product> toRemoveProducts, VehicleModel.ProductsSaveOrDeleteEvent event ) throws DaoException;
    List<Product> getProductByOPCodes(List<String> opCodes) throws DaoException;

}
