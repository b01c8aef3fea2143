/*
 * Works out a product's display price as a three-slot array: price, term payment, and a flag that
 * is 2 when prices are hidden, 1 when a positive dealer price was used and 0 otherwise. Both
 * getProductPrice overloads pick the source from the dealer's price mode and the preference
 * helper's dealer-mode switch. Otherwise they fall back to the manufacturer price, whose term
 * payment comes from the vehicle's term column or from computeInterest. computeTotalAddedPrice
 * sums the first two slots over a cart through the map-based overload.
 */
package com.prirario.accessories.util;

import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;

import java.util.List;
import java.util.Map;

public class PriceUtil {
    /**
     * Its dealer-mode flag is read when each price is computed, so a change to it applies to the
     * next lookup.
     */
    private final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();

    /**
     * Price mode 2 hides prices, and mode 1 uses a dealer price only while the app is in dealer
     * mode. A null dealer, a null mode or any other value gets the manufacturer price, as does
     * mode 1 outside dealer mode.
     */
    public Double[] getProductPrice(Product product, Dealer dealer, Chart chart, ProductPrice dealerPrice) {
        Double[] productPrice = new Double[3];
        if (dealer != null && dealer.getPriceMode() != null && dealer.getPriceMode().shortValue() == 2) {
            // price is not visible
            productPrice[0] = null;
            productPrice[1] = null;
            productPrice[2] = Double.valueOf(2);
        } else if (dealer == null || dealer.getPriceMode() == null || dealer.getPriceMode().shortValue() != 1) {
            // general: manufacturer price
            if (dealer != null && dealer.getPriceMode() != null && dealer.getPriceMode().shortValue() != 0) {
                productPrice = getProductManufacturerPrice(product);
            } else {
                productPrice = getProductManufacturerPrice(product);
            }
        } else if (preferenceHelper.getInDealerMode()) {
            //check if dealer portal mode
            productPrice = getProductDealerPrice(product, chart, dealerPrice);
        } else {
            productPrice = getProductManufacturerPrice(product);
        }
        return productPrice;
    }

    /**
     * Same decision as the overload above, but dealer prices come from a map keyed by product id
     * whose arrays hold the dealer price in slot 0, so a whole cart can be priced from one
     * preloaded map.
     */
    public Double[] getProductPrice(Product product, Dealer dealer, Map<Long, Double[]> productPrice) {
        Double[] price = new Double[3];
        if (dealer != null && dealer.getPriceMode() != null && dealer.getPriceMode().shortValue() == 2) {
            // price is not visible
            price[0] = null;
            price[1] = null;
            price[2] = Double.valueOf(2);
        } else if (dealer == null || dealer.getPriceMode() == null || dealer.getPriceMode().shortValue() != 1) {
            // general: manufacturer price
            if (dealer != null && dealer.getPriceMode() != null && dealer.getPriceMode().shortValue() != 0) {
                price = getProductManufacturerPrice(product);
            } else {
                price = getProductManufacturerPrice(product);
            }
        } else if (preferenceHelper.getInDealerMode()) {
            //check if dealer portal mode
            price = getProductDealerPrice(product, productPrice);
        } else {
            price = getProductManufacturerPrice(product);
        }
        return price;
    }

    /**
     * A dealer price above zero becomes slot 0, with its payment from computeInterest and flag 1.
     * A null or non-positive price, or no ProductPrice at all, gives the product's own price
     * unrounded, the default term payment and flag 0.
     */
    private Double[] getProductDealerPrice(Product product, Chart chart, ProductPrice dealerPrice) {
        Double[] price = new Double[3];
        Double yearsNoInterest = Double.valueOf(0);
        if (dealerPrice != null) {
            //Dealer price has value
            price[0] = dealerPrice.getPrice();
            if (price[0] == null || price[0].doubleValue() <= 0.0) {
                // dealer price is 0
                // set product price as is
                price[0] = product.getPrice();
                price[1] = getDefaultTermPrice(product);
                price[2] = yearsNoInterest;
            } else {
                price[1] = computeInterest(dealerPrice.getPrice());
                price[2] = Double.valueOf(1);
            }
        } else {
            //Dealer price is null
            // set product price as is
            price[0] = product.getPrice();
            price[1] = getDefaultTermPrice(product);
            price[2] = yearsNoInterest;
        }

        return price;
    }

    /**
     * Only an entry whose slot 0 is non-null and above zero is used, returning early with flag 1.
     * A missing map, a missing entry or a null or non-positive value falls through to the
     * manufacturer price with flag 0.
     */
    private Double[] getProductDealerPrice(Product product, Map<Long, Double[]> productPrice) {
        Double[] price = new Double[3];
        if (productPrice != null) {
            Double[] dealerPrice = productPrice.get(product.getProductId());

            if (dealerPrice != null) {
                if (dealerPrice[0] != null) {
                    if (dealerPrice[0] > 0) {
                        price[0] = dealerPrice[0];
                        price[1] = computeInterest(dealerPrice[0]);
                        price[2] = Double.valueOf(1);
                        return price;
                    }
                }

                // dealer price is 0
                // set product price as is
                price = getProductManufacturerPrice(product);
            } else {
                // dealer price is null // set product price as is
                price = getProductManufacturerPrice(product);
            }
        } else {
            //Dealer price is null
            // set product price as is
            price = getProductManufacturerPrice(product);
        }

        return price;
    }

    /**
     * Rounds the list price up, so 149.20 becomes 150.0, and keeps it null when the product has
     * none.
     */
    private Double[] getProductManufacturerPrice(Product product) {
        Double price = null;
        if (product.getPrice() != null) {
            price = Math.ceil(product.getPrice());
        }

        return new Double[]{price, getDefaultTermPrice(product), Double.valueOf(0)};
    }

    @Deprecated
    private Double getTermPrice(ProductPrice dealerPrice, Chart chart) {
        return null;
    }

    /**
     * The vehicle's term column picks one of five stored term prices, so column 3 reads
     * getTermPrice3. A null or out-of-range column, or no vehicle, leaves it null.
     */
    private Double getDefaultTermPrice(Product product) {
        Double price = null;

        if (product != null && product.getVehicleId() != null) {
            // get the term price based on term column of vehicle
            Integer termColumn = product.getVehicleId().getTermColumn();
            if (termColumn != null && 1 == termColumn) {
                price = product.getTermPrice1();
            } else if (termColumn != null && 2 == termColumn) {
                price = product.getTermPrice2();
            } else if (termColumn != null && 3 == termColumn) {
                price = product.getTermPrice3();
            } else if (termColumn != null && 4 == termColumn) {
                price = product.getTermPrice4();
            } else if (termColumn != null && 5 == termColumn) {
                price = product.getTermPrice5();
            }

            // In dealer mode a missing or zero stored payment is replaced by one computed from the
            // list price.
            if (preferenceHelper.getInDealerMode() && (price == null || price.doubleValue() == 0) && product.getPrice() != null) {
                price = computeInterest(product.getPrice());
            }
        }

        if (price != null) {
            price = Math.ceil(price);
        }

        return price;
    }

    /**
     * Divides the price over the configured payment terms, grows it by the monthly rate compounded
     * over those terms and rounds up. With 1200, 12 terms and 12% a year, the monthly rate is
     * 0.01, 1.01^12 is about 1.1268, and 100 × 1.1268 gives 112.68, so 113.
     */
    Double computeInterest(Double price) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();

        Double numTerms = 0d;
        if (preferenceHelper.getPaymentTerms() != null) {
            numTerms = (double) preferenceHelper.getPaymentTerms().intValue();
        }
        double interestRate = preferenceHelper.getInterestRate();
        // Turns the stored annual percentage into a monthly fraction.
        interestRate = interestRate / 100 / 12;

        return Math.ceil(price / numTerms * Math.pow(1 + interestRate, numTerms));
    }

    /**
     * A null slot, as in the hidden-price case, adds zero, and a null or empty cart returns 0 and
     * 0.
     */
    public Double[] computeTotalAddedPrice(Dealer dealer, List<Product> cartItems, Map<Long, Double[]> dealerPriceMap) {
        Double[] totalAddedPrice = new Double[2]; //0 to total product price and 1 for payments
        totalAddedPrice[0] = Double.valueOf(0);
        totalAddedPrice[1] = Double.valueOf(0);
        if (cartItems != null && !cartItems.isEmpty()) {
            for(Product product: cartItems){
                Double[] productPrices = getProductPrice(product, dealer, dealerPriceMap);
                if(productPrices != null && productPrices.length >= 2){
                    totalAddedPrice[0] += (productPrices[0] == null ? 0 : productPrices[0]);
                    totalAddedPrice[1] += (productPrices[1] == null ? 0 : productPrices[1]);
                }
            }
        }

        return totalAddedPrice;
    }
}
