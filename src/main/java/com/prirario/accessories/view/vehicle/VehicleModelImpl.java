/*
 * Serves vehicle and product lookups through DAOs fetched from DaoFactory on each call, updates
 * cart items in a GenericAsyncTask, and keeps required-product selections in memory. A cart update
 * runs the add step before the remove step inside one worker, then reports through the
 * ProductsSaveOrDeleteEvent when the task callback fires. Required selections live in a static map
 * keyed by main product id, so every instance sees the same selections.
 */
package com.prirario.accessories.view.vehicle;

import com.prirario.dao.CartItemDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.ProductDao;
import com.prirario.dao.VehicleDao;
import com.prirario.exception.DaoException;
import com.prirario.model.CartItem;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;
import com.prirario.util.android.ApplicationEventBuilder;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskResult;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VehicleModelImpl implements VehicleModel {

    /**
     * Maps a main product id to the products chosen as its requirements. persistRequiredProducts
     * clears and refills the same list object, so a list returned earlier reflects later saves.
     */
    private static Map<Long, List<Product>> requiredProductMap = new HashMap<>();
    @Override
    public List<Product> getSelectedRequiredProduct(Long productId) {
        // Returns null when no selection has ever been stored for the product id.
        return requiredProductMap.get(productId);
    }

    @Override
    public List<Vehicle> getVehicleList() throws DaoException {
        VehicleDao vehicleDao = DaoFactory.getDao(VehicleDao.class);
        return vehicleDao.listByDescOrder();
    }

    @Override
    public Vehicle getVehicle(Long vehicleId) throws DaoException {
        VehicleDao vehicleDao = DaoFactory.getDao(VehicleDao.class);
        return vehicleDao.findById(Vehicle.class, vehicleId);
    }

    @Override
    public Product getProductWithCategory(Long vehicleId, String category) throws DaoException {
        ProductDao productDao = DaoFactory.getDao(ProductDao.class);
        return productDao.findByVehicleIdCategory(vehicleId, category);
    }

    @Override
    public Product getActiveProductWithCategory(Long vehicleId, String category) throws DaoException {
        ProductDao productDao = DaoFactory.getDao(ProductDao.class);
        return productDao.findActiveByVehicleIdCategory(vehicleId, category);
    }

    @Override
    public void updateCartProducts(final Set<Product> toAddProducts, final Set<Product> toRemoveProducts, final ProductsSaveOrDeleteEvent event) throws DaoException {
        GenericAsyncTask<Void> asyncTask = new GenericAsyncTask<Void>();
        asyncTask.setWorker(new AsyncTaskWorker<Void>() {
                                @Override
                                public Void doJob() throws Throwable {
                                    // Add runs before remove, so a product present in both sets is
                                    // first saved as a cart item and then looked up for deletion.
                                    addProductsToCart(toAddProducts);
                                    removeProductsFromCart(toRemoveProducts);
                                    return null;
                                }
                            }
        );
        asyncTask.setCallback(new AsyncTaskCallback<Void>() {
            @Override
            public void onFinish(AsyncTaskResult<Void> result) {
                // On success the info log is sent before the event fires. On failure the warning
                // log is sent before fail is called.
                if ( result.isSuccess() ) {
                    ApplicationEventBuilder applicationEventBuilder = ApplicationEventBuilder.createEventLogger(result.getThrowable(),
                            ApplicationEventBuilder.NameTag.INFO,
                            "Successfully retrieved vehicle list. ",
                            getClass().getSimpleName() + " - getAllVehicles",
                            "End Getting all vehicles");
                    applicationEventBuilder.sendEventLog(applicationEventBuilder.generateApplicationLog(), false);
                    event.success();
                } else {
                    ApplicationEventBuilder applicationEventBuilder = ApplicationEventBuilder.createEventLogger(result.getThrowable(),
                            ApplicationEventBuilder.NameTag.WARNING,
                            "Error getting vehicle list. ",
                            getClass().getSimpleName() + " - getAllVehicles",
                            "End Getting all vehicles");
                    applicationEventBuilder.sendEventLog(applicationEventBuilder.generateApplicationLog(), false);
                    // With a throwable whose message is "x", fail receives "Error updating cart
                    // items. x"; without a throwable it receives only the prefix.
                    if ( result.getThrowable() != null ) {
                        result.getThrowable().printStackTrace();
                        event.fail("Error updating cart items. " + result.getThrowable().getMessage());
                    } else {
                        event.fail("Error updating cart items. ");
                    }
                }
            }
        });
        // The outcome is delivered only through the event callback; this method returns nothing
        // about it.
        asyncTask.execute();
    }


    /**
     * Creates cart items only for products whose id has no cart item yet, and saves all of them in
     * one batch. A null or empty set does nothing, and no save happens when every product is
     * already in the cart.
     */
    private void addProductsToCart(Set<Product> selectedProductList) throws DaoException {
        CartItemDao cartItemDao = DaoFactory.getDao(CartItemDao.class);
        List<CartItem> toAddCartItems = new ArrayList<>();
        if ( selectedProductList != null && !selectedProductList.isEmpty() ) {
            for (Product selectedProduct : selectedProductList) {
                CartItem cartItem = cartItemDao.findWithProductId(selectedProduct.getProductId());
                if ( cartItem == null) {
                    cartItem = new CartItem();
                    cartItem.setProductId(selectedProduct.getProductId());
                    toAddCartItems.add(cartItem);
                }
            }
            if ( !toAddCartItems.isEmpty() ) {
                cartItemDao.save(toAddCartItems);
            }
        }
    }

    /**
     * Deletes, in one batch, the cart items found by each product's id. Products without a cart
     * item are skipped, and a null or empty set does nothing.
     */
    private void removeProductsFromCart(Set<Product> toRemoveProductList) throws DaoException {
        CartItemDao cartItemDao = DaoFactory.getDao(CartItemDao.class);
        List<CartItem> toRemoveCartItems = new ArrayList<>();
        if ( toRemoveProductList != null && !toRemoveProductList.isEmpty() ) {
            CartItem cartItem;
            for (Product selectedProduct : toRemoveProductList) {
                cartItem = cartItemDao.findWithProductId(selectedProduct.getProductId());
                if ( cartItem != null) {
                    toRemoveCartItems.add(cartItem);
                }
            }
            if ( !toRemoveCartItems.isEmpty() ) {
                cartItemDao.delete(toRemoveCartItems);
            }
        }
    }

    /**
     * Finds or creates the list for the product's id and clears it before adding, so each call
     * replaces the previous selection. A null or empty set leaves an empty list stored rather than
     * removing the entry. A non-null event is called synchronously, before this method returns.
     */
    @Override
    public void persistRequiredProducts(Product product, Set<Product> requiredProducts, RequiredProductsSaveEvent event) {
        try {
            List<Product> productList = requiredProductMap.get(product.getProductId());
            if ( productList == null ) {
                productList = new ArrayList<>();
                requiredProductMap.put(product.getProductId(), productList);
            }
            productList.clear();
            if ( requiredProducts != null && requiredProducts.size() > 0 ) {
                productList.addAll(requiredProducts);
            }
            if ( event != null ) {
                event.success();
            }
        } catch (Exception e) {
            event.fail(e.getMessage());
        }
    }
}
