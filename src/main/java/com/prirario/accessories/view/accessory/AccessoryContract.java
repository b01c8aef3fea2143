/*
 * Defines the two sides of the accessory screen. The Presenter takes requests to load products,
 * fetch or save a product's required products, and refresh the cart. The View gets back the loaded
 * catalogue with its price, cart and required-product maps, the required-product data, the wait
 * state and messages.
 */
package com.prirario.accessories.view.accessory;

import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AccessoryContract {

    interface View {

        void showMessage( String message );

        /**
         * requiredProductPriceMap holds one price map per parent product id, and
         * productRequiredMap uses the same keys; the fragment reads both with
         * product.getProductId().
         */
        void populateProducts( List<String> categories, Map<String, List<Product>> productsByCategory,
                               Map<Long, Double[]> priceMap, Chart chart, Vehicle vehicle, Map<Long, String> cartUpdateMap,
                               Dealer dealer, Map<Long, List<Product>> productRequiredMap, Map<Long, Map<Long, Double[]>> requiredProductPriceMap );

        void showProductRequiredData( Product product, List<Product> requiredProducts, Map<Long, Double[]> productPriceListMap, Map<Long,String> selectedRequiredMap );

        void showSaveRequiredSuccess( Map<Long, String> cartUpdateMap, List<Product> requiredProducts, Map<Long, Double[]> requiredPriceMap );

        void showWaitLoad( boolean showLoad );

        void updateCartMap( Map<Long,String> cartUpdateMap );
    }

    interface Presenter {

        void load( Long vehicleId, String category );

        void getRequiredProducts( Dealer dealer, Long vehicleId, Product product );

        void savedRequiredProducts( Product selectedProduct, Set<Product> products );

        void cartUpdate();
    }

}
