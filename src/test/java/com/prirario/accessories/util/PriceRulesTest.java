/*
 * Resets preferences and the vehicle before each test and then checks the price, category and
 * wish-list helpers against fixed numbers. getProductPrice is read as an array of price, monthly
 * term price and a third value, and computeTotalAddedPrice as total price and total monthly price.
 * Dealer prices are passed as a map from product id to an array whose first entry is that
 * product's dealer price.
 */
package com.prirario.accessories.util;

import com.prirario.accessories.AppTestRunner;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.view.vehicle.VehicleModelImpl;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.ProductDao;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Price, term price, category order and wish-list action rules. Monthly payments are computed
 * over 12 terms at 12%: price / 12 * 1.01^12, rounded up (400 gives 38, 449.50 gives 43).
 */
@RunWith(AppTestRunner.class)
public class PriceRulesTest {

    /**
     * AppTestRunner clears the PreferenceHelper singleton after each test, so each test instance
     * gets a fresh one here.
     */
    private final PreferenceHelper preferences = PreferenceHelper.getInstance();
    private final PriceUtil priceUtil = new PriceUtil();
    private Vehicle vehicle;
    private Product product;

    @Before
    public void setUp() {
        // Every test starts in consumer mode with 12 terms at 12%, the figures behind the monthly
        // examples.
        preferences.setInDealerMode(false);
        preferences.setPaymentTerms(12);
        preferences.setInterestRate(12f);
        vehicle = new Vehicle();
        vehicle.setId(1L);
        // Column 2 selects the 12.2 term price, which comes back rounded up to 13.
        vehicle.setTermColumn(2);
        // Product 7 costs 449.50, and the MSRP result gives it as 450.
        product = product(7L, null, 449.5);
    }

    /** A product of the vehicle; the term prices are those of product 7. */
    private Product product(long id, String name, Double price) {
        // Positional constructor: the price comes just before the five term prices 11, 12.2, 13,
        // 14 and 0.
        Product p = new Product(1, id, name, null, null, null, null, null, null, null, null, null, null, null, null, null,
                price, 11.0, 12.2, 13.0, 14.0, 0.0, null, null, null, null, null, null, null, null);
        p.setVehicleId(vehicle);
        return p;
    }

    private static Dealer dealer(int priceMode) {
        Dealer dealer = new Dealer();
        dealer.setDealerId(501L);
        dealer.setPriceMode((short) priceMode);
        return dealer;
    }

    private static ProductPrice row(Double price, Double term3) {
        ProductPrice row = new ProductPrice();
        row.setPrice(price);
        row.setTermPrice3(term3);
        return row;
    }

    @Test
    public void consumersGetMsrpAndDealerModeGetsDealerPrices() {
        Map<Long, Double[]> dealerPrices = Collections.singletonMap(7L, new Double[]{400.0, 99.0});
        Double[] msrp = {450.0, 13.0, 0.0};
        // With no dealer, or with price mode 1 outside dealer mode, the result is the MSRP; price
        // mode 2 gives null for both prices and 2 as the third value.
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, null, dealerPrices));
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, dealer(1), dealerPrices));
        assertArrayEquals(new Double[]{null, null, 2.0}, priceUtil.getProductPrice(product, dealer(2), dealerPrices));

        preferences.setInDealerMode(true);
        // In dealer mode with price mode 1, the dealer price 400 replaces the price and the
        // monthly price is computed: 400 / 12 * 1.01^12 = 37.56, rounded up to 38.
        assertArrayEquals(new Double[]{400.0, 38.0, 1.0}, priceUtil.getProductPrice(product, dealer(1), dealerPrices));
        // Price mode 0 keeps the MSRP even in dealer mode.
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, dealer(0), dealerPrices));
        // A dealer price of 0 falls back to the MSRP.
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, dealer(1), Collections.singletonMap(7L, new Double[]{0.0, 99.0})));

        List<Product> cart = Arrays.asList(product, product(8L, null, 100.0));
        // Product 8 has no dealer price, so it keeps 100 and 13. The totals are 400 + 100 = 500
        // and 38 + 13 = 51.
        assertArrayEquals(new Double[]{500.0, 51.0}, priceUtil.computeTotalAddedPrice(dealer(1), cart, dealerPrices));
        // Price mode 2 gives zero totals.
        assertArrayEquals(new Double[]{0.0, 0.0}, priceUtil.computeTotalAddedPrice(dealer(2), cart, dealerPrices));
    }

    @Test
    public void termColumnPicksTheMonthlyPrice() {
        Double[] byColumn = {11.0, 13.0, 13.0, 14.0, 0.0};
        for (int column = 1; column <= 5; column++) {
            vehicle.setTermColumn(column);
            // Columns 1 to 5 map to 11, 12.2, 13, 14 and 0, and 12.2 comes back as 13.
            assertEquals(byColumn[column - 1], priceUtil.getProductPrice(product, null, null)[1]);
            assertEquals(byColumn[column - 1], ProductPriceUtil.getDefaultTermPrice(product, vehicle));
        }
        // A null term column, or a null vehicle, gives no monthly price.
        vehicle.setTermColumn(null);
        assertNull(priceUtil.getProductPrice(product, null, null)[1]);
        assertNull(ProductPriceUtil.getDefaultTermPrice(product, vehicle));
        assertNull(ProductPriceUtil.getDefaultTermPrice(product, null));
        // Term 3 of the row is 9.1 and comes back rounded up to 10.
        assertEquals(10.0, ProductPriceUtil.getTermPrice(row(400.0, 9.1), 3), 0);
        assertNull(ProductPriceUtil.getTermPrice(row(400.0, 9.1), null));

        // In dealer mode the monthly price is computed from the price, not read from a column.
        // Even column 5, stored as 0, gives 43 for 449.50, and a row price of 400 gives 38
        // although its term 3 is null.
        preferences.setInDealerMode(true);
        vehicle.setTermColumn(5);
        assertEquals(43.0, priceUtil.getProductPrice(product, null, null)[1], 0);
        assertEquals(43.0, ProductPriceUtil.getDefaultTermPrice(product, vehicle), 0);
        assertEquals(38.0, ProductPriceUtil.getTermPrice(row(400.0, null), 3), 0);
    }

    @Test
    public void categoriesFollowTheFixedOrderUnknownOnesLast() {
        // Known categories come out in their fixed order, whatever order they go in.
        assertEquals(Arrays.asList("EXTERIOR", "INTERIOR", "ELECTRONIC", "PACKAGE"),
                CategoryUtil.sortCategories(new ArrayList<>(Arrays.asList("PACKAGE", "ELECTRONIC", "INTERIOR", "EXTERIOR"))));
        // An unknown category, here WHEELS, is placed after the known ones.
        assertEquals(Arrays.asList("EXTERIOR", "PACKAGE", "WHEELS"),
                CategoryUtil.sortCategories(new ArrayList<>(Arrays.asList("PACKAGE", "WHEELS", "EXTERIOR"))));
        // A null list comes back as null.
        assertNull(CategoryUtil.sortCategories(null));
    }

    @Test
    public void wishListButtonAddsUnlessTheCartHoldsTheChosenRequiredParts() throws Exception {
        // Box requires op code CB9, which Bars carries; Mats has no link to either.
        Product box = product(9013L, "Box", 680.0);
        box.setRequiredCsv("CB9");
        Product bars = product(9012L, "Bars", 220.0);
        bars.setOpCode("CB9");
        Product mats = product(9014L, "Mats", 140.0);
        DaoFactory.getDao(ProductDao.class).save(Arrays.asList(box, bars, mats));
        // Before the cart is filled and any choice is stored, Box's button is an add action.
        assertTrue(ProductUtil.isCartAddAction(box));

        // With all three in the cart and Bars stored as Box's chosen required part, neither Box
        // nor Mats is an add action.
        ServerTest.addToCart(9013, 9012, 9014);
        VehicleModelImpl selection = new VehicleModelImpl();
        selection.persistRequiredProducts(box, new LinkedHashSet<>(Collections.singletonList(bars)), null);
        assertFalse(ProductUtil.isCartAddAction(box));
        assertFalse(ProductUtil.isCartAddAction(mats));
        // Storing an empty choice of required parts turns Box back into an add action.
        selection.persistRequiredProducts(box, new LinkedHashSet<>(), null);
        assertTrue(ProductUtil.isCartAddAction(box));
    }
}
