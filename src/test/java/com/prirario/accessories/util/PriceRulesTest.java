package com.prirario.accessories.util;

import com.prirario.accessories.AppTestRunner;
import com.prirario.accessories.view.vehicle.VehicleModelImpl;
import com.prirario.dao.CartItemDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.ProductDao;
import com.prirario.model.CartItem;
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
import java.util.HashMap;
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

    private final PreferenceHelper preferences = PreferenceHelper.getInstance();
    private final PriceUtil priceUtil = new PriceUtil();
    private Vehicle vehicle;
    private Product product;

    @Before
    public void setUp() {
        preferences.setInDealerMode(false);
        preferences.setPaymentTerms(12);
        preferences.setInterestRate(12f);
        vehicle = new Vehicle();
        vehicle.setId(1L);
        vehicle.setTermColumn(2);
        product = product(7L, 449.5, 11.0, 12.2, 13.0, 14.0, 0.0);
    }

    private Product product(long id, Double price, Double... terms) {
        Product p = new Product();
        p.setProductId(id);
        p.setVehicleId(vehicle);
        p.setPrice(price);
        p.setTermPrice1(terms[0]);
        p.setTermPrice2(terms[1]);
        p.setTermPrice3(terms[2]);
        p.setTermPrice4(terms[3]);
        p.setTermPrice5(terms[4]);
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
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, null, dealerPrices));
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, dealer(0), dealerPrices));
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, dealer(1), dealerPrices));
        assertArrayEquals(new Double[]{null, null, 2.0}, priceUtil.getProductPrice(product, dealer(2), dealerPrices));

        preferences.setInDealerMode(true);
        assertArrayEquals(new Double[]{400.0, 38.0, 1.0}, priceUtil.getProductPrice(product, dealer(1), dealerPrices));
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, dealer(0), dealerPrices));
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, dealer(1), Collections.singletonMap(7L, new Double[]{0.0, 99.0})));
        assertArrayEquals(msrp, priceUtil.getProductPrice(product, dealer(1), new HashMap<>()));
        assertArrayEquals(new Double[]{null, null, 2.0}, priceUtil.getProductPrice(product, dealer(2), dealerPrices));
        assertArrayEquals(new Double[]{400.0, 38.0, 1.0}, priceUtil.getProductPrice(product, dealer(1), null, row(400.0, null)));
        assertEquals(0.0, priceUtil.getProductPrice(product, dealer(1), null, null)[2], 0);
    }

    @Test
    public void termColumnPicksTheMonthlyPrice() {
        Double[] byColumn = {11.0, 13.0, 13.0, 14.0, 0.0};
        for (int column = 1; column <= 5; column++) {
            vehicle.setTermColumn(column);
            assertEquals(byColumn[column - 1], priceUtil.getProductPrice(product, null, null)[1]);
            assertEquals(byColumn[column - 1], ProductPriceUtil.getDefaultTermPrice(product, vehicle));
        }
        vehicle.setTermColumn(null);
        assertNull(priceUtil.getProductPrice(product, null, null)[1]);
        assertNull(ProductPriceUtil.getDefaultTermPrice(product, vehicle));
        vehicle.setTermColumn(6);
        assertNull(ProductPriceUtil.getDefaultTermPrice(product, vehicle));
        assertNull(ProductPriceUtil.getDefaultTermPrice(product, null));
        assertEquals(10.0, ProductPriceUtil.getTermPrice(row(400.0, 9.1), 3), 0);
        assertNull(ProductPriceUtil.getTermPrice(row(400.0, 9.1), null));
        assertNull(ProductPriceUtil.getTermPrice(null, 3));

        preferences.setInDealerMode(true);
        vehicle.setTermColumn(5);
        assertEquals(43.0, priceUtil.getProductPrice(product, null, null)[1], 0);
        assertEquals(43.0, ProductPriceUtil.getDefaultTermPrice(product, vehicle), 0);
        vehicle.setTermColumn(null);
        assertEquals(43.0, priceUtil.getProductPrice(product, null, null)[1], 0);
        assertEquals(38.0, ProductPriceUtil.getTermPrice(row(400.0, null), 3), 0);
    }

    @Test
    public void cartTotalsAddPricesAndSkipHiddenOnes() {
        List<Product> cart = Arrays.asList(product, product(8L, 100.0, 1.0, 4.5, 1.0, 1.0, 1.0));
        assertArrayEquals(new Double[]{550.0, 18.0}, priceUtil.computeTotalAddedPrice(null, cart, null));
        assertArrayEquals(new Double[]{0.0, 0.0}, priceUtil.computeTotalAddedPrice(dealer(2), cart, null));
        assertArrayEquals(new Double[]{0.0, 0.0}, priceUtil.computeTotalAddedPrice(null, null, null));
    }

    @Test
    public void categoriesFollowTheFixedOrderUnknownOnesLast() {
        assertEquals(Arrays.asList("EXTERIOR", "INTERIOR", "ELECTRONIC", "PACKAGE"),
                CategoryUtil.sortCategories(new ArrayList<>(Arrays.asList("PACKAGE", "ELECTRONIC", "INTERIOR", "EXTERIOR"))));
        assertEquals(Arrays.asList("EXTERIOR", "PACKAGE", "WHEELS"),
                CategoryUtil.sortCategories(new ArrayList<>(Arrays.asList("PACKAGE", "WHEELS", "EXTERIOR"))));
        assertNull(CategoryUtil.sortCategories(null));
    }

    @Test
    public void wishListButtonAddsUnlessTheCartHoldsTheChosenRequiredParts() throws Exception {
        Product box = product(9013L, 680.0, 1.0, 1.0, 1.0, 1.0, 1.0);
        box.setName("Box");
        box.setRequiredCsv("CB9");
        Product bars = product(9012L, 220.0, 1.0, 1.0, 1.0, 1.0, 1.0);
        bars.setName("Bars");
        bars.setOpCode("CB9");
        Product mats = product(9014L, 140.0, 1.0, 1.0, 1.0, 1.0, 1.0);
        mats.setName("Mats");
        DaoFactory.getDao(ProductDao.class).save(Arrays.asList(box, bars, mats));
        assertTrue(ProductUtil.isCartAddAction(box));

        for (long id : new long[]{9013, 9012, 9014}) {
            CartItem item = new CartItem();
            item.setProductId(id);
            DaoFactory.getDao(CartItemDao.class).save(item);
        }
        VehicleModelImpl selection = new VehicleModelImpl();
        selection.persistRequiredProducts(box, new LinkedHashSet<>(Collections.singletonList(bars)), null);
        assertFalse(ProductUtil.isCartAddAction(box));
        assertFalse(ProductUtil.isCartAddAction(mats));
        selection.persistRequiredProducts(box, new LinkedHashSet<>(), null);
        assertTrue(ProductUtil.isCartAddAction(box));
    }
}
