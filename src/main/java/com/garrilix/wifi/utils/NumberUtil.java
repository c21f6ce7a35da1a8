/*
 * Parses numeric strings leniently, returning a default instead of throwing, and formats a gold
 * amount as a withdrawal ratio using the configured gold-per-unit value.
 */
package com.garrilix.wifi.utils;

import com.garrilix.wifi.main.model.AppConfigModel;

import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * 同parseIntOrDefault，默认值为0
     */
    public static int parseIntSafe(String value){
        return parseIntOrDefault(value,0);
    }

    /**
     * 无小数点解析
     */
    public static int parseIntOrDefault(String value, int def) {
        if (value == null || value.length() == 0) {
            return def;
        }
        // Only the lowercase "0x" prefix marks hex. Hex text is parsed as a long and cast, so
        // "0xFFFFFFFF" yields -1. Decimal input outside int range or with a fraction falls back to
        // def.
        boolean hex = value.startsWith("0x");
        if (hex) {
            value = value.substring(2);
        }
        int ret = def;
        try {
            if (!hex) {
                ret = Integer.parseInt(value);
            } else {
                ret = (int) Long.parseLong(value, 16);
            }
        } catch (Exception ex) {
            ;
        }
        return ret;
    }

    /**
     * 同parseFloatOrDefault，默认值为0
     */
    public static float parseFloatSafe(String value){
        return parseFloatOrDefault(value,0);
    }

    /**
     * 有小数点解析
     */
    public static float parseFloatOrDefault(String value, int def) {
        if (value == null || value.length() == 0) {
            return def;
        }
        float ret = def;
        boolean hex = value.startsWith("0x");
        if (hex) {
            value = value.substring(2);
        }
        try {
            if (!hex) {
                ret = Float.parseFloat(value);
            } else {
                // Hex input goes through an int cast before widening to float, so it never carries
                // a fraction.
                ret = (int) Long.parseLong(value, 16);
            }
        } catch (Exception ex) {
            ;
        }
        return ret;
    }

    public static String formatRatio(int gold){
        String withdraw_gold = AppConfigModel.config.getWithdraw_gold();
        int goldRatio =  NumberUtil.parseIntOrDefault(withdraw_gold,10000);
        // A missing, unparsable, zero or negative withdraw_gold means 10000 is used. Example: gold
        // 12345 over 10000 is 1.2345, formatted as "1.23"; gold 15000 gives "1.5", because # drops
        // trailing zeros.
        float ratio = gold / (float) (goldRatio > 0 ? goldRatio : 10000);
        return  new DecimalFormat("#.##").format(ratio);

    }
}
