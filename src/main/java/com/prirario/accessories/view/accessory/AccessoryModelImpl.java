/*
 * Implements the accessory data operations by fetching a DAO from DaoFactory on each call; most
 * methods pass straight through. updateCartProducts instead hands addProductsToCart and then
 * removeProductsFromCart to a GenericAsyncTask and reports success or failure through the
 * callback, logging an event in both cases. Both cart helpers look up existing cart items by
 * product id, so adds skip products already in the cart and removes skip products not in it.
 */
package com.prirario.accessories.view.accessory;

import com.prirario.accessories.view.vehicle.VehicleModel;
import com.prirario.dao.CartItemDao;
import com.prirario.dao.ChartDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.ProductDao;
import com.prirario.dao.ProductPriceDao;
import com.prirario.exception.DaoException;
import com.prirario.model.CartItem;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.util.android.ApplicationEventBuilder;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskResult;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AccessoryModelImpl implements AccessoryModel {

    @Override
    public List<Product> getProductByCategory( Long vehicleId ) throws DaoException {
        return DaoFactory.getDao(ProductDao.class).listAccessories( vehicleId );
    }

    @Override
    public List<Product> getProductByCategory( Long vehicleId, String category ) throws DaoException {
        return DaoFactory.getDao(ProductDao.class).listAccessories( vehicleId, category );
    }

    @Override
    public List<Product> getProductByOPCodes( List<String> opCodes ) throws DaoException {
        return DaoFactory.getDao(ProductDao.class).listByOPCodes( opCodes );
    }

    /**
     * Returns the first dealer the DAO lists, or null when the list is null or empty.
     */
    @Override
    public Dealer getCurrentDealer() throws DaoException {
        Dealer dealer = null;
        List<Dealer> list = DaoFactory.getDao( DealerDao.class ).list( Dealer.class );

        if ( list != null && !list.isEmpty() ) {
            dealer = list.get(0);
        }
        return dealer;
    }

    @Override
    public ProductPrice getProductPrice( Long productId, Long dealerId ) throws DaoException {
        return DaoFactory.getDao(ProductPriceDao.class).find( productId, dealerId );
    }

    @Override
    public Chart getChart( Long dealerId, Long vehicleId ) throws DaoException {
        return DaoFactory.getDao(ChartDao.class).find(dealerId, vehicleId);
    }

    @Override
    public void updateCartProducts( Set<Product> toAddProducts, Set<Product> toRemoveProducts, VehicleModel.ProductsSaveOrDeleteEvent event ) throws DaoException {

        // Adds run before removes. A product in both sets is therefore saved and then found and
        // deleted, so it ends up out of the cart.
        GenericAsyncTask<Void> genericAsyncTask = new GenericAsyncTask<Void>();

        genericAsyncTask.setWorker(new AsyncTaskWorker<Void>() {
            @Override
            public Void doJob() throws Throwable {
                AccessoryModelImpl.this.addProductsToCart( toAddProducts );
                AccessoryModelImpl.this.removeProductsFromCart( toRemoveProducts );

                return null;
            }
        });

        genericAsyncTask.setCallback(new AsyncTaskCallback<Void>() {
            @Override
            public void onFinish( AsyncTaskResult<Void> result ) {
                // Success logs at INFO and calls event.success. Failure logs at WARNING and passes
                // the throwable's message, prefixed, to event.fail.
                if ( result.isSuccess() ) {
                    ApplicationEventBuilder logger = ApplicationEventBuilder.createEventLogger(result.getThrowable(), ApplicationEventBuilder.NameTag.INFO,
                            "Successfully retrieved vehicle list. ", getClass().getSimpleName() + " - getAllVehicles",
                            "End Getting all vehicles");
                    logger.sendEventLog( logger.generateApplicationLog(), false);

                    event.success();
                } else {

                    ApplicationEventBuilder logger = ApplicationEventBuilder.createEventLogger(result.getThrowable(), ApplicationEventBuilder.NameTag.WARNING,
                            "Error getting vehicle list. ", getClass().getSimpleName() + " - getAllVehicles",
                            "End Getting all vehicles");
                    logger.sendEventLog( logger.generateApplicationLog(), false);

                    event.fail( "Error updating cart items. " + result.getThrowable().getMessage() );
                }
            }
        });
        genericAsyncTask.execute();
    }

    /**
     * Creates a CartItem holding only the product id for each product with no existing cart item,
     * then saves them in one call. Nothing is saved when the set is null or empty or when every
     * product is already in the cart.
     */
    public void addProductsToCart( Set<Product> products ) throws DaoException {
        CartItemDao cartItemDao = DaoFactory.getDao( CartItemDao.class );
        CartItem cartItem;
        List<CartItem> cartItemList = new ArrayList<>();

        if ( products != null && !products.isEmpty() ) {

            for ( Product product: products ) {
                CartItem item = cartItemDao.findWithProductId( product.getProductId() );
                if ( item == null ) {
                    cartItem = new CartItem();
                    cartItem.setProductId( product.getProductId() );
                    cartItemList.add( cartItem );
                }
            }

            if ( !cartItemList.isEmpty() ) {
                cartItemDao.save( cartItemList );
            }
        }
    }

    /**
     * Collects the existing cart item for each product and deletes them in one call. Products
     * without a cart item are skipped, and a null or empty set deletes nothing.
     */
    public void removeProductsFromCart( Set<Product> products ) throws DaoException {
        CartItemDao cartItemDao = DaoFactory.getDao( CartItemDao.class );
        List<CartItem> cartItemListToDelete = new ArrayList<>();

        if ( products != null && !products.isEmpty() ) {
            for ( Product product: products ) {
                CartItem item = cartItemDao.findWithProductId( product.getProductId() );
                if ( item != null ) {
                    cartItemListToDelete.add(item);
                }
            }
            if ( !cartItemListToDelete.isEmpty() ) {
                cartItemDao.delete( cartItemListToDelete );
            }
        }
    }

}
