/*
 * Formats an amount with exactly two decimal places, so 3.5 becomes "3.50".
 */
package com.garrilix.wifi.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class MoneyUtils {

    private static final Locale sLocale = Locale.CHINA;

    public static String formatMoney(double money) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }
}
