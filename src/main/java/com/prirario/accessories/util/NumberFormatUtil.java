package com.prirario.accessories.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * US dollar formats: two decimals for dealer prices ("$249.50"), none for consumer prices ("$250").
 */
public class NumberFormatUtil {

    public static NumberFormat moneyFormat() {
        return NumberFormat.getCurrencyInstance(Locale.US);
    }

    public static NumberFormat moneyFormatNoDecimal() {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);
        return format;
    }
}
