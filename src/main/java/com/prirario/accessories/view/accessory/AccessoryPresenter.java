/*
 * Loads a vehicle's accessory catalogue and the required-product choices for one accessory, prices
 * them for the current dealer, and hands the results to the view. The load path groups products by
 * category and builds price maps keyed by product id, where each value is either [price, term
 * price] or null. The required-product paths do the same for the codes in a product's
 * comma-separated required list. The term column comes from the dealer's chart for the vehicle and
 * feeds each term price. Data errors become a view message and a log entry instead of being
 * thrown.
 */
package com.prirario.accessories.view.accessory;

import com.prirario.accessories.util.CategoryUtil;
import com.prirario.accessories.util.ProductPriceUtil;
import com.prirario.accessories.view.cart.CartModel;
import com.prirario.accessories.view.cart.CartModelImpl;
import com.prirario.accessories.view.vehicle.VehicleModel;
import com.prirario.accessories.view.vehicle.VehicleModelImpl;
import com.prirario.exception.DaoException;
import com.prirario.model.CartItem;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;
import com.prirario.util.android.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presenter for accessories
 */
public class AccessoryPresenter implements AccessoryContract.Presenter {

    private AccessoryContract.View view;
    private AccessoryModel model;
    private VehicleModel vehicleModel;
    private CartModel cartModel;

    /**
     * Custom constructor with parameter
     *
     * @param view {@link AccessoryContract.View}
     */
    public AccessoryPresenter(AccessoryContract.View view) {
        this.view = view;
        // The models are created here rather than passed in, so each presenter has its own model
        // instances.
        this.model = new AccessoryModelImpl();
        this.vehicleModel = new VehicleModelImpl();
        this.cartModel = new CartModelImpl();
    }

    @Override
    public void load(Long vehicleId, String category) {
        // All loading, grouping, pricing and error handling happens in populateProduct.
        populateProduct(vehicleId);
    }

    @Override
    public void getRequiredProducts(Dealer dealer, Long vehicleId, Product product) {
        try {
            Chart chart = getChart(dealer, vehicleId);
            // A missing chart leaves termColumn null, and that null is passed on to the term price
            // lookup for every required product.
            Integer termColumn = chart != null ? chart.getTermColumn() : null;
            Map<Long, Double[]> priceMap = new HashMap<>();
            List<Product> requiredProducts = null;
            if (product != null && product.getRequiredCsv() != null && !product.getRequiredCsv().trim().isEmpty()) {
                // The CSV is split on commas without trimming, so each entry reaches the lookup
                // exactly as written, including any surrounding spaces; for example "A1,B2" gives
                // the codes A1 and B2.
                String[] requiredProductArray = product.getRequiredCsv().split(",");
                requiredProducts = model.getProductByOPCodes(Arrays.asList(requiredProductArray));
            }
            if (requiredProducts != null && !requiredProducts.isEmpty()) {
                for (Product requiredProduct : requiredProducts) {
                    // Without a dealer no prices are looked up, so the view receives an empty
                    // price map.
                    if (dealer != null)
                        priceMap.put(requiredProduct.getProductId(),
                                getProductPrice(requiredProduct.getProductId(),
                                        dealer.getDealerId(), termColumn));
                }
            }
            // The last argument maps the ids of required products already on record as selected to
            // their names, so the view can mark them.
            view.showProductRequiredData(product, requiredProducts, priceMap, getSelectedRequiredMap(product.getProductId()));
        } catch (DaoException de) {
            view.showMessage("Error loading accessories.");
            LogUtil.error(de.getMessage(), de);
        } catch (Throwable t) {
            view.showMessage("Error loading accessories.");
            LogUtil.error(t.getMessage(), t);
        }
    }

    /**
     * Builds an id-to-name map from the vehicle model's selected required products for productId.
     * It returns an empty map when there are none, and a repeated id keeps the last name.
     */
    private Map<Long, String> getSelectedRequiredMap(Long productId) {
        Map<Long, String> requiredSelectMap = new HashMap<>();
        List<Product> requiredSelectProducts = vehicleModel.getSelectedRequiredProduct(productId);
        if (requiredSelectProducts != null && !requiredSelectProducts.isEmpty()) {
            for (Product product : requiredSelectProducts) {
                requiredSelectMap.put(product.getProductId(), product.getName());
            }
        }
        return requiredSelectMap;
    }

    @Override
    public void savedRequiredProducts(Product selectedProduct, Set<Product> toAdd) {
        // The view is only updated from the callback, after the vehicle model reports the result.
        // Every path hides the wait indicator, including the price-lookup failure.
        vehicleModel.persistRequiredProducts(selectedProduct, toAdd, new VehicleModel.RequiredProductsSaveEvent() {
            @Override
            public void success() {
                try {
                    // The set is copied into a list for the view; a null set gives an empty list
                    // and an empty price map.
                    List<Product> toAddProducts = new ArrayList<>();
                    if (toAdd != null) {
                        toAddProducts.addAll(toAdd);
                    }
                    Dealer dealer = model.getCurrentDealer();
                    // Prices use the dealer current when the callback runs, with the term column
                    // taken from the first product whose vehicle has a chart.
                    Map<Long, Double[]> priceMap = getProductsPriceMap(toAddProducts, dealer);
                    view.showSaveRequiredSuccess(getCartMap(), toAddProducts, priceMap);
                    view.showWaitLoad(false);
                } catch (Exception e) {
                    view.showMessage("Error getting required product price");
                    view.showWaitLoad(false);
                }
            }

            @Override
            public void fail(String message) {
                view.showMessage("Error saving/deleting products.");
                view.showWaitLoad(false);
            }
        });
    }

    /**
     * Fetches the vehicle's products, groups them by category and prices each one for the current
     * dealer. It then collects the required items already in the cart with their prices, and
     * passes everything to the view in one call.
     */
    private void populateProduct(Long vehicleId) {
        try {
            List<Product> products = model.getProductByCategory(vehicleId);
            Dealer dealer = model.getCurrentDealer();
            Map<String, List<Product>> productMap = new LinkedHashMap<>();
            List<String> categories = new ArrayList<>();
            Map<Long, Double[]> priceMap = new HashMap<>();
            Integer termColumn = null;
            Chart chart = getChart(dealer, vehicleId);
            Vehicle vehicle = vehicleModel.getVehicle(vehicleId);
            if (chart != null) {
                termColumn = chart.getTermColumn();
            }
            if (products != null && !products.isEmpty()) {
                for (Product product : products) {
                    // LinkedHashMap keeps categories in first-seen order; the category list given
                    // to the view is ordered separately below.
                    if (productMap.get(product.getCategory()) == null) {
                        productMap.put(product.getCategory(), new ArrayList<>());
                    }
                    List<Product> categoryProducts = productMap.get(product.getCategory());
                    if (categoryProducts == null) {
                        categoryProducts = new ArrayList<>();
                    }
                    categoryProducts.add(product);
                    if (dealer != null)
                        priceMap.put(product.getProductId(), getProductPrice(product.getProductId(),
                                dealer.getDealerId(), termColumn));
                }
                // Categories are first sorted alphabetically, then CategoryUtil.sortCategories
                // reorders that list.
                categories.addAll(productMap.keySet());
                Collections.sort(categories);
            }

            // This step also writes data: it saves each qualifying cart product's required list
            // through the vehicle model.
            Map<Long, List<Product>> requiredItemMap = getRequiredItemsFromCart();

            Map<Long, Map<Long, Double[]>> requiredProductPriceMap = getProductPrices(requiredItemMap);

            List<String> sortedCategory = CategoryUtil.sortCategories(categories);
            // The chart is looked up again here instead of reusing the one fetched above.
            view.populateProducts(sortedCategory, productMap, priceMap, getChart(dealer, vehicleId),
                    vehicle, getCartMap(), dealer, requiredItemMap, requiredProductPriceMap);
        } catch (DaoException de) {
            view.showMessage("Error loading accessories.");
            LogUtil.error(de.getMessage(), de);
        } catch (Throwable t) {
            view.showMessage("Error loading accessories.");
            LogUtil.error(t.getMessage(), t);
        }
    }

    /**
     * Maps each qualifying cart product to the cart products named in its required CSV. A product
     * qualifies when its mayRequire flag is null or false, or when its main flag is true. Each
     * list is also persisted as that product's required set, with no callback.
     */
    private Map<Long, List<Product>> getRequiredItemsFromCart() throws Exception {
        List<CartItem> cartItems = cartModel.getCartItems();
        Map<Long, List<Product>> requiredList = new HashMap<>();
        if (cartItems != null && !cartItems.isEmpty()) {
            for (CartItem cartItem : cartItems) {
                if (cartItem.getProduct() != null && (cartItem.getProduct().getMayRequire() == null ||
                        !cartItem.getProduct().getMayRequire() ||
                        (cartItem.getProduct().getMain() != null && cartItem.getProduct().getMain()))) {

                    List<Product> cItems = getRequiredProductFromCart(cartItem.getProduct(), cartItems);
                    Set<Product> toAddProducts = new LinkedHashSet<>();
                    if (cItems != null) {
                        toAddProducts.addAll(cItems);
                    }
                    vehicleModel.persistRequiredProducts(cartItem.getProduct(), toAddProducts, null);
                    requiredList.put(cartItem.getProduct().getProductId(), cItems);
                }
            }
        }
        return requiredList;
    }

    /**
     * Matches every CSV code against every cart product's op code, ignoring case, so "ab" matches
     * "AB". A code whose product is in the cart twice is added twice, and a null CSV gives an
     * empty list.
     */
    private List<Product> getRequiredProductFromCart(Product product, List<CartItem> cartItems) {
        List<Product> requiredProduct = new ArrayList<>();
        if (product.getRequiredCsv() == null) {
            return requiredProduct;
        }
        String[] reqs = product.getRequiredCsv().split(",");
        for (String req : reqs) {
            for (CartItem cartItem : cartItems) {
                if (cartItem.getProduct() != null && req.equalsIgnoreCase(cartItem.getProduct().getOpCode())) {
                    requiredProduct.add(cartItem.getProduct());
                }
            }
        }
        return requiredProduct;
    }

    private List<Product> getRequiredProducts(Product product) throws Exception {

        List<Product> selectedProducts = new ArrayList<>();
        if (product != null) {
            if (product.getRequiredCsv() != null && !product.getRequiredCsv().trim().isEmpty()) {
                String[] requiredProductArray = product.getRequiredCsv().split(",");
                selectedProducts = model.getProductByOPCodes(Arrays.asList(requiredProductArray));
            }
        }

        return selectedProducts;
    }

    /**
     * Keys the result by parent product id. Entries with a null or empty list are skipped, and the
     * current dealer is fetched again for each entry.
     */
    private Map<Long, Map<Long, Double[]>> getProductPrices(Map<Long, List<Product>> productMap) throws Exception {
        Map<Long, Map<Long, Double[]>> productPriceMap = new HashMap<>();

        if (productMap != null && !productMap.isEmpty()) {
            for (Map.Entry<Long, List<Product>> entry : productMap.entrySet()) {
                List<Product> products = entry.getValue();
                if (products != null && !products.isEmpty()) {
                    Dealer dealer = model.getCurrentDealer();
                    Map<Long, Double[]> priceMap = getProductsPriceMap(products, dealer);
                    productPriceMap.put(entry.getKey(), priceMap);
                }
            }
        }

        return productPriceMap;
    }

    /**
     * The term column is looked up from the chart of the first product whose vehicle has one, then
     * reused for all later products. Until such a chart is found it stays null and the lookup
     * repeats. Without a dealer the map stays empty.
     */
    private Map<Long, Double[]> getProductsPriceMap(List<Product> products, Dealer dealer) throws Exception {

        Map<Long, Double[]> priceMap = new HashMap<>();
        if (products != null && !products.isEmpty()) {
            Integer termColumn = null;
            for (Product product : products) {
                if (dealer != null) {
                    if (termColumn == null) {
                        Chart chart = getChart(dealer, product.getVehicleId().getId());
                        if (chart != null)
                            termColumn = chart.getTermColumn();
                    }
                    priceMap.put(product.getProductId(), getProductPrice(product.getProductId(),
                            dealer.getDealerId(), termColumn));
                }
            }
        }

        return priceMap;
    }

    /**
     * Looks up the price of a product for a dealer.
     *
     * @param productId  id of the product
     * @param dealerId   id of the dealer whose price list needs to be checked
     * @param termColumn term column used for the term price
     * @return array where [0] is the price and [1] the term price, or null when no price exists
     * @throws DaoException
     */
    private Double[] getProductPrice(Long productId, Long dealerId, Integer termColumn) throws DaoException {
        Double[] priceDetails;
        ProductPrice price = model.getProductPrice(productId, dealerId);
        // For example, a stored price of 100 gives [100, the term price for termColumn]. When no
        // price row exists the whole entry is null, not an array of nulls.
        if (price != null) {
            priceDetails = new Double[2];
            priceDetails[0] = price.getPrice();

            priceDetails[1] = ProductPriceUtil.getTermPrice(price, termColumn);
        } else {
            priceDetails = null;
        }
        return priceDetails;
    }

    private Chart getChart(Dealer dealer, Long vehicleId) throws DaoException {
        Chart c = null;
        // A null dealer, dealer id or vehicle id skips the query and returns null, which callers
        // treat as having no term column.
        if (dealer != null && dealer.getDealerId() != null && vehicleId != null) {
            c = model.getChart(dealer.getDealerId(), vehicleId);
        }
        return c;
    }

    private Map<Long, String> getCartMap() {
        Map<Long, String> productMap = new HashMap<>();
        try {
            List<CartItem> cartProducts = cartModel.getCartItems();
            if (cartProducts != null && !cartProducts.isEmpty()) {
                for (CartItem cartItem : cartProducts) {
                    if (cartItem != null && cartItem.getProduct() != null) {
                        // The key is the saved product's id and the label is the product's name; a
                        // repeated id keeps the last name.
                        productMap.put(cartItem.getSavedProduct().getProductId(), cartItem.getProduct().getName());
                    }
                }
            }
        } catch (DaoException e) {
            // A data error leaves whatever entries were added before it. The error is only
            // printed, not shown in the view.
            e.printStackTrace();
        }
        return productMap;
    }

    @Override
    public void cartUpdate() {
        // Rebuilds the cart map from the cart model on each call, so the view gets the cart's
        // current contents.
        view.updateCartMap(getCartMap());
    }
}
