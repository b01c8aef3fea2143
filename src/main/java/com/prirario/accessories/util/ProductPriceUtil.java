package com.prirario.accessories.util;

import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;

/**
 * Monthly (term) prices, by the same rule as PriceUtil: term column 1 to 5 picks termPrice1 to
 * termPrice5; in dealer mode a missing or zero one is replaced by the computed monthly payment;
 * the result is rounded up.
 */
public class ProductPriceUtil {

    /**
     * Term price of a dealer price row; null for a null row or a null term column.
     */
    public static Double getTermPrice(ProductPrice price, Integer termColumn) {
        return price == null || termColumn == null ? null : termPrice(termColumn, price.getPrice(),
                price.getTermPrice1(), price.getTermPrice2(), price.getTermPrice3(), price.getTermPrice4(), price.getTermPrice5());
    }

    /**
     * Term price of the product itself for the vehicle's term column; null without a vehicle.
     */
    public static Double getDefaultTermPrice(Product product, Vehicle vehicle) {
        return product == null || vehicle == null ? null : termPrice(vehicle.getTermColumn(), product.getPrice(),
                product.getTermPrice1(), product.getTermPrice2(), product.getTermPrice3(), product.getTermPrice4(), product.getTermPrice5());
    }

    private static Double termPrice(Integer termColumn, Double price, Double... termPrices) {
        Double term = termColumn != null && termColumn >= 1 && termColumn <= 5 ? termPrices[termColumn - 1] : null;
        if (PreferenceHelper.getInstance().getInDealerMode() && (term == null || term == 0) && price != null) {
            term = new PriceUtil().computeInterest(price);
        }
        return term == null ? null : Math.ceil(term);
    }
}
