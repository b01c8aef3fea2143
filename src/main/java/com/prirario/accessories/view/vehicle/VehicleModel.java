/*
 * Declares the data operations behind the vehicle screen. Vehicle and category-product lookups
 * return their results directly and can throw DaoException. The two save operations report their
 * outcome through the nested success and fail callbacks instead of a return value.
 */
package com.prirario.accessories.view.vehicle;

import com.prirario.exception.DaoException;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;

import java.util.List;
import java.util.Set;

public interface VehicleModel {
    List<Vehicle> getVehicleList() throws DaoException;
    Vehicle getVehicle(Long vehicleId) throws DaoException;
    Product getProductWithCategory(Long vehicleId, String category) throws DaoException;
    Product getActiveProductWithCategory(Long vehicleId, String category) throws DaoException;
    void updateCartProducts(Set<Product> toAddProducts, Set<Product> toRemoveProducts, ProductsSaveOrDeleteEvent event) throws DaoException;
    /**
     * Replaces the stored required-product selection for the given product; callers may pass a
     * null event when they need no result.
     */
    void persistRequiredProducts(Product product, Set<Product> requiredProducts, RequiredProductsSaveEvent event);
    List<Product> getSelectedRequiredProduct(Long productId);

    interface ProductsSaveOrDeleteEvent {
        void success();
        void fail(String errorMessage);
    }

    interface RequiredProductsSaveEvent {
        void success();
        void fail(String errorMessage);
    }
}
