/*
 * Drives the vehicle screen by reading from vehicle, selection, accessory and cart models and
 * pushing prepared data to the view. load compares the app version with the server version and
 * then either prompts an update or runs the daily sync. receivedVehicleId positions the vehicle
 * list, and onVehicleValueChange loads the chosen vehicle's images and its products grouped by
 * category with dealer prices. Required-product handling matches a product's comma-separated
 * required codes against products, and stores selections through the vehicle model's shared
 * in-memory map. In most actions, model errors are caught and passed to showQueryVehiclesError.
 */
package com.prirario.accessories.view.vehicle;

import com.prirario.accessories.util.CategoryUtil;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ProductPriceUtil;
import com.prirario.accessories.view.accessory.AccessoryModel;
import com.prirario.accessories.view.accessory.AccessoryModelImpl;
import com.prirario.accessories.view.cart.CartModel;
import com.prirario.accessories.view.cart.CartModelImpl;
import com.prirario.accessories.view.sync.SyncModel;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionModel;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionModelImpl;
import com.prirario.exception.DaoException;
import com.prirario.model.CartItem;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;
import com.prirario.util.android.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class VehiclePresenter implements VehicleContract.Presenter {

    private VehicleContract.View view;
    private VehicleModel model;
    private VehicleSelectionModel selectionModel;
    private AccessoryModel accessoryModel;
    private CartModel cartModel;

    /**
     * All four models are built here as concrete implementations, so each presenter gets its own
     * model objects, while required selections are still shared through the static map.
     */
    public VehiclePresenter(VehicleContract.View view) {
        this.view = view;
        model = new VehicleModelImpl();
        selectionModel = new VehicleSelectionModelImpl();
        accessoryModel = new AccessoryModelImpl();
        cartModel = new CartModelImpl();
    }

    @Override
    public void load(boolean onCreate, final int version) {
        // A null server version shows an error and skips the sync. An unparseable version counts
        // as 0, so the sync runs. A server version above the app's shows the update prompt instead
        // of syncing. Example: with app 12, server "15" prompts an update, while "12" or "abc"
        // goes on to executeUpdateSync.
        selectionModel.getVersion("ANDROID", new VehicleSelectionModel.VersionEvent() {
            @Override
            public void success(String serverVersionString) {
                if (serverVersionString == null) {
                    view.showQueryVehiclesError("Unable to check client application version");
                } else {
                    int serverVersion = 0;
                    try {
                        serverVersion = Integer.parseInt(serverVersionString);
                    } catch (Exception e) {
                        //do nothing
                    }
                    if (version < serverVersion) {
                        view.showNeedUpdate(version, serverVersion);
                    } else {
                        executeUpdateSync();
                    }
                }
            }

            @Override
            public void fail(String errorMessage) {
                // A failed version lookup does not stop the sync from running.
                executeUpdateSync();
            }
        });
    }

    /**
     * Splits the stored image string on the literal "||" separator, so "a.jpg||b.jpg" yields two
     * names. Returns null when there is no product or no image, and the view receives that null
     * unchanged.
     */
    private String[] buildImageList(Product accessory) {
        if ( accessory == null || accessory.getImage() == null) {
            return null;
        } else {
            return accessory.getImage().split("\\|\\|");
        }
    }

    @Override
    public void receivedVehicleId(Long vehicleId) {
        try {
            // Stays -1 when no vehicle id matches. If several vehicles match, the last one wins
            // because the loop never breaks.
            int selectedVehiclePosition = -1;
            int i = 0;
            List<Vehicle> vehicleList = model.getVehicleList();
            if (vehicleList != null && !vehicleList.isEmpty()) {
                for (Vehicle vehicle : vehicleList) {
                    if ( vehicle.getId().equals(vehicleId)) {
                        selectedVehiclePosition = i;
                    }
                    i++;
                }
            }
            // The view receives the list even when it is null or empty, in which case the position
            // is -1.
            view.populateVehicle(vehicleList, selectedVehiclePosition);
        } catch (DaoException de) {
            view.showQueryVehiclesError(de.getMessage());
        }
    }

    @Override
    public void onVehicleValueChange(Long vehicleId) {
        try {
            Vehicle vehicle = model.getVehicle(vehicleId);
            // Only the active CUSTOM and STOCK products supply the image lists. The vehicle is
            // shown before products are built, and populateProduct catches its own errors, so a
            // product failure leaves the vehicle displayed.
            Product customAccessory = model.getActiveProductWithCategory(vehicleId, "CUSTOM");
            Product stockAccessory = model.getActiveProductWithCategory(vehicleId, "STOCK");
            view.loadVehicle(vehicle, buildImageList(customAccessory), buildImageList(stockAccessory));
            populateProduct(vehicleId, vehicle);
        } catch (DaoException de) {
            view.showQueryVehiclesError(de.getMessage());
        }
    }

    /**
     * Collects the distinct non-null categories in first-seen order. Example: categories A, B, A,
     * null give [A, B].
     */
    private List<String> buildCategory(List<Product> productList) {
        List<String> categoryList = new ArrayList<>();
        if ( productList != null && !productList.isEmpty() ) {
            String category;
            for (Product prod : productList) {
                category = prod.getCategory();
                if ( category != null && !categoryList.contains(category) ) {
                    categoryList.add(category);
                }
            }
        }
        return categoryList;
    }

    /**
     * Groups products under their category in a LinkedHashMap, so both categories and products
     * keep the order the accessory model returned. The category names are then passed through
     * CategoryUtil.sortCategories. Prices are looked up only when a current dealer exists.
     */
    private void populateProduct(Long vehicleId, Vehicle vehicle) {
        try {
            List<Product> productList = accessoryModel.getProductByCategory(vehicleId);
            Dealer dealer = accessoryModel.getCurrentDealer();
            Map<String, List<Product>> prodListMap = new LinkedHashMap<>();
            List<String> categoryList = new ArrayList<>();
            Map<Long, Double[]> productsPriceMap = new HashMap<>();
            // Stays null when there is no chart, and that null is handed to
            // ProductPriceUtil.getTermPrice for the second price element.
            Integer termColumn = null;
            Chart chart = getChart(dealer, vehicleId);
            if ( chart != null ) {
                termColumn = chart.getTermColumn();
            }
            if ( productList != null && !productList.isEmpty() ) {
                for (Product p : productList) {
                    if ( prodListMap.get(p.getCategory()) == null ) {
                        prodListMap.put(p.getCategory(), new ArrayList<Product>());
                    }
                    List<Product> pList = prodListMap.get(p.getCategory());
                    if ( pList == null ) {
                        pList = new ArrayList<>();
                    }
                    pList.add(p);
                    if ( dealer != null ) {
                        productsPriceMap.put(p.getProductId(), getProductPrice(p.getProductId(), dealer.getDealerId(), termColumn));
                    }
                }
                categoryList.addAll(prodListMap.keySet());
            }

            // Building this map also rewrites the model's stored selections to match the cart, so
            // later required-product dialogs start from the cart contents.
            Map<Long, List<Product>> requiredProductMap = getRequiredItemsFromCart();
            Map<Long, Map<Long, Double[]>> productRequiredPriceMap = getProductPrices(requiredProductMap);
            List<String> sortedCategoryList = CategoryUtil.sortCategories(categoryList);
            view.populateProducts(sortedCategoryList, prodListMap, productsPriceMap, getChart(dealer, vehicleId), vehicle, getCartMap(), dealer, requiredProductMap, productRequiredPriceMap);
        } catch (DaoException e) {
            view.showQueryVehiclesError("Error loading accessories. " + e.getMessage());
            LogUtil.error(e.getMessage(), e);
        } catch (Throwable e) {
            view.showQueryVehiclesError("Error loading accessories. " + e.getMessage());
            LogUtil.error(e.getMessage(), e);
        }
    }

    /**
     * For each main product id whose required list is not empty, builds a price map using the
     * current dealer, which is fetched again for every entry. Ids with empty lists get no inner
     * map.
     */
    private Map<Long, Map<Long, Double[]>> getProductPrices(Map<Long, List<Product>> requiredProductMap) throws Exception {
        Map<Long, Map<Long, Double[]>> productRequiredPriceMap = new HashMap<>();
        if ( requiredProductMap != null && !requiredProductMap.isEmpty() ) {
            for (Map.Entry<Long, List<Product>> entry : requiredProductMap.entrySet()) {
                List<Product> productList = entry.getValue();
                if ( productList != null && !productList.isEmpty() ) {
                    Map<Long, Double[]> productsPriceMap = getProductsPriceMap(productList, accessoryModel.getCurrentDealer());
                    productRequiredPriceMap.put(entry.getKey(), productsPriceMap);
                }
            }
        }
        return productRequiredPriceMap;
    }

    /**
     * Walks the cart and, for every product not flagged as mayRequire-but-not-main, gathers the
     * cart products its required codes point to. Each result is stored through
     * persistRequiredProducts with no callback and also returned under the product id. A main
     * product whose required items are absent from the cart maps to an empty list.
     */
    private Map<Long, List<Product>> getRequiredItemsFromCart() throws Exception {
        List<CartItem> cartItemList = cartModel.getCartItems();
        Map<Long, List<Product>> requiredProductMap = new HashMap<>();
        if ( cartItemList != null && !cartItemList.isEmpty() ) {
            for (CartItem cartItem : cartItemList) {
                if ( cartItem.getProduct() == null ) {
                    continue;
                }
                // Skip products that may be required by others but are not main products
                if ( cartItem.getProduct().getMayRequire() != null && cartItem.getProduct().getMayRequire() && (cartItem.getProduct().getMain() == null || !cartItem.getProduct().getMain()) ) {
                    continue;
                }

                List<Product> requiredProductList = getRequiredProductFromCart(cartItem.getProduct(), cartItemList);
                Set<Product> requiredProductSet = new LinkedHashSet<>();
                if (requiredProductList != null) {
                    requiredProductSet.addAll(requiredProductList);
                }
                model.persistRequiredProducts(cartItem.getProduct(), requiredProductSet, null);
                requiredProductMap.put(cartItem.getProduct().getProductId(), requiredProductList);
            }
        }
        return requiredProductMap;
    }

    /**
     * Compares each comma-separated code, untrimmed, with cart products' op codes ignoring case.
     * For example, "ab1,CD2" picks the cart products with op codes "AB1" and "cd2". A product
     * matched twice appears twice in the returned list; the caller's LinkedHashSet drops the
     * repeat before persisting.
     */
    private List<Product> getRequiredProductFromCart(Product product, List<CartItem> cartItemList) {
        List<Product> requiredProductFromCart = new ArrayList<>();
        if ( product.getRequiredCsv() == null ) {
            return requiredProductFromCart;
        }
        String[] requiredProducts = product.getRequiredCsv().split(",");
        for (String requiredProduct : requiredProducts) {
            for (CartItem cartItem : cartItemList) {
                if ( cartItem.getProduct() != null && requiredProduct.equalsIgnoreCase(cartItem.getProduct().getOpCode()) ) {
                    requiredProductFromCart.add(cartItem.getProduct());
                }
            }
        }
        return requiredProductFromCart;
    }

    /**
     * Resolves the comma-separated codes to products through the accessory model. Returns an empty
     * list when the product is null or its code string is null or blank.
     */
    private List<Product> getRequiredProducts(Product product) throws Exception {
        List<Product> productList = new ArrayList<>();
        if ( product != null && product.getRequiredCsv() != null && !product.getRequiredCsv().trim().isEmpty() ) {
            String[] requiredProduct = product.getRequiredCsv().split(",");
            productList = accessoryModel.getProductByOPCodes(Arrays.asList(requiredProduct));
        }
        return productList;
    }

    /**
     * Returns {base price, term price} for the dealer, or null when no price row exists; callers
     * store that null in their maps as-is.
     */
    private Double[] getProductPrice(Long productId, Long dealerId, Integer termColumn) throws DaoException {
        ProductPrice productPrice = accessoryModel.getProductPrice(productId, dealerId);
        return productPrice == null ? null : new Double[] {productPrice.getPrice(), ProductPriceUtil.getTermPrice(productPrice, termColumn)};
    }

    /**
     * Returns null without querying when the dealer, its id or the vehicle id is missing.
     */
    private Chart getChart(Dealer dealer, Long vehicleId) throws DaoException {
        return dealer == null || dealer.getDealerId() == null || vehicleId == null ? null : accessoryModel.getChart(dealer.getDealerId(), vehicleId);
    }

    /**
     * Maps each cart item's saved product id to its product name, skipping items without a
     * product. A DAO error only prints the stack trace, and the method returns whatever was
     * collected, possibly an empty map.
     */
    private Map<Long, String> getCartMap() {
        Map<Long, String> cartMap = new HashMap<>();
        try {
            List<CartItem> cartItemList = cartModel.getCartItems();
           if ( cartItemList != null && !cartItemList.isEmpty() ) {
               for (CartItem cartItem : cartItemList) {
                   if ( cartItem != null && cartItem.getProduct() != null ) {
                        cartMap.put(cartItem.getSavedProduct().getProductId(), cartItem.getProduct().getName());
                   }
               }
           }
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return cartMap;
    }

    @Override
    public void cartUpdate() {
        view.updateCartMap(getCartMap());
    }

    @Override
    public void dealerYearChange(String dealerYear) {
        view.loadDealerCars(dealerYear);
    }

    /**
     * Resolves the selected product's required codes and prices them for the dealer with the
     * chart's term column. The view also receives the selections already stored for that product.
     * With no codes, the view gets a null list and an empty price map. A null selected product
     * ends in the generic error message through the Throwable handler.
     */
    @Override
    public void getRequiredProducts(Dealer dealer, Long vehicleId, Product selectedProduct) {
        try {
            Chart chart = getChart(dealer, vehicleId);
            Integer termColumn = null;
            if (chart != null) {
                termColumn = chart.getTermColumn();
            }
            List<Product> requiredProducts = null;
            Map<Long, Double[]> productRequiredPriceMap = new HashMap<>();
            if (selectedProduct != null && selectedProduct.getRequiredCsv() != null && !selectedProduct.getRequiredCsv().trim().isEmpty()) {
                String[] requiredProductCodes = selectedProduct.getRequiredCsv().split(",");
                requiredProducts = accessoryModel.getProductByOPCodes(Arrays.asList(requiredProductCodes));
            }
            if ( requiredProducts != null && !requiredProducts.isEmpty() ) {
                for (Product product : requiredProducts) {
                    if (dealer != null) {
                        productRequiredPriceMap.put(product.getProductId(), getProductPrice(product.getProductId(), dealer.getDealerId(), termColumn));
                    }
                }
            }
            view.showProductRequiredData(selectedProduct, requiredProducts, productRequiredPriceMap, getSelectedRequiredMap(selectedProduct.getProductId()));
        } catch (DaoException e) {
            view.showQueryVehiclesError("Error getting required products.");
            LogUtil.error(e.getMessage(), e);
        } catch (Throwable e) {
            view.showQueryVehiclesError("Error getting required products.");
            LogUtil.error(e.getMessage(), e);
        }
    }

    /**
     * Turns the stored selection into an id-to-name map, which is empty when nothing has been
     * stored for the product.
     */
    private Map<Long, String> getSelectedRequiredMap(Long productId) {
        Map<Long, String> selectedRequiredMap = new HashMap<>();
        List<Product> requiredProductList = model.getSelectedRequiredProduct(productId);
        if ( requiredProductList != null && !requiredProductList.isEmpty() ) {
            for (Product product : requiredProductList) {
                selectedRequiredMap.put(product.getProductId(), product.getName());
            }
        }
        return selectedRequiredMap;
    }

    @Override
    public void savedRequiredProducts(final Product product, final Set<Product> toAddProducts) {
        // The model calls success before persistRequiredProducts returns, so the view update and
        // the clearing of the wait indicator happen within this call. A price lookup error still
        // clears the indicator.
        model.persistRequiredProducts(product, toAddProducts, new VehicleModel.RequiredProductsSaveEvent() {
            @Override
            public void success() {
                try {
                    List<Product> selectedProductList = new ArrayList<>();
                    if ( toAddProducts != null ) {
                        selectedProductList.addAll(toAddProducts);
                    }

                    Dealer dealer = accessoryModel.getCurrentDealer();
                    Map<Long, Double[]> productPriceMap = getProductsPriceMap(selectedProductList, dealer);
                    view.showSaveRequiredSuccess(getCartMap(), selectedProductList, productPriceMap);
                    view.showWaitLoad(false);
                } catch (Exception e) {
                    view.showQueryVehiclesError("Error getting required product price");
                    view.showWaitLoad(false);
                }
            }

            @Override
            public void fail(String errorMessage) {
                view.showQueryVehiclesError("Error saving/deleting products.");
                view.showWaitLoad(false);
            }
        });
    }



    /**
     * The term column comes from the chart of the first product that yields one, and is reused for
     * every later product even if it belongs to another vehicle. Example: if A (vehicle 1) has a
     * chart with term 3, then B (vehicle 2) is also priced with term 3. Without a dealer, the map
     * stays empty.
     */
    private Map<Long, Double[]> getProductsPriceMap(List<Product> selectedProductList, Dealer dealer) throws Exception {
        Map<Long, Double[]> productPriceMap = new HashMap<>();
        if ( selectedProductList != null && !selectedProductList.isEmpty() ) {
            Integer termColumn = null;
            for (Product product : selectedProductList) {
                if (dealer != null) {
                    if ( termColumn == null ) {
                        Chart chart = getChart(dealer, product.getVehicleId().getId());
                        if ( chart != null ) {
                            termColumn = chart.getTermColumn();
                        }
                    }
                    productPriceMap.put(product.getProductId(), getProductPrice(product.getProductId(), dealer.getDealerId(), termColumn));
                }
            }
        }
        return productPriceMap;
    }

    /**
     * Skips the sync when the stored daily sync date equals today formatted as MM/dd/yyyy in the
     * US locale; in that case no wait indicator is shown. This method only reads the stored date.
     */
    private void executeUpdateSync() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String currentDate = simpleDateFormat.format(new Date());
        String dailySyncDate = PreferenceHelper.getInstance().getDailySyncDate();
        if (!currentDate.equals(dailySyncDate)) {
            view.showWaitLoad(true);
            // Both callbacks clear the wait indicator, and a failure also shows an error message.
            selectionModel.runUpdateSync(new SyncModel.SyncEvent() {
                @Override
                public void onSuccess() {
                    view.showWaitLoad(false);
                }

                @Override
                public void onFail(String errorMessage) {
                    view.showWaitLoad(false);
                    view.showQueryVehiclesError("Failed update sync.");
                }
            });
        }
    }
}
