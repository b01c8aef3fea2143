/*
 * Defines the two-sided contract for the vehicle screen. The presenter side receives user and
 * lifecycle actions, such as a vehicle id, a dealer year change or a required-product save. It
 * answers by calling the view side with vehicle lists, products grouped by category, price maps,
 * and error or update prompts. Price maps hold Double[] pairs keyed by product id, and cart maps
 * link product ids to display names.
 */
package com.prirario.accessories.view.vehicle;

import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface VehicleContract {

    interface View {
        /**
         * vehiclePosition is the index of the chosen vehicle in the list, or -1 when no vehicle
         * matched the requested id.
         */
        void populateVehicle(List<Vehicle> vehicle, int vehiclePosition);
        void loadVehicle(Vehicle vehicle, String[] customImages, String[] stockImages);
        void populateProducts(List<String> categories, Map<String, List<Product>> productList, Map<Long, Double[]> productsPriceMap, Chart chart, Vehicle vehicle, Map<Long, String> cartMap, Dealer dealer, Map<Long, List<Product>> requiredProductMap, Map<Long, Map<Long, Double[]>> productsRequiredPriceMap);
        void loadDealerCars(String carYear);
        void showQueryVehiclesError(String errorMessage);
        void showNeedUpdate(int appVersion, int serverVersion);
        void showProductRequiredData(Product selectedProduct, List<Product> requiredProducts, Map<Long, Double[]> productRequiredPriceMap, Map<Long, String> selectedRequiredMap);
        void showSaveRequiredSuccess(Map<Long, String> cartMap, List<Product> selectedProductList, Map<Long, Double[]> productPriceMap);
        void showWaitLoad(boolean isWaitLoad);
        void updateCartMap(Map<Long, String> cartMap);
    }

    interface Presenter {
        void load(boolean onCreate, int version);
        void receivedVehicleId(Long vehicleId);
        void onVehicleValueChange(Long vehicleId);
        void cartUpdate();
        void dealerYearChange(String dealerYear);
        void getRequiredProducts(Dealer dealer, Long vehicleId, Product product);
        void savedRequiredProducts(Product product, Set<Product> toAddProducts);
    }
}
