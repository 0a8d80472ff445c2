package com.dd369.doying.utils;

import java.math.BigDecimal;

public class FormatUtils {
    /** A price with two decimals ("12.5" gives "12.50"); a value that is no number comes back as it was. */
    public static String FormatPrice(String price) {
        try {
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return price;
        }
    }
}
