/*
 * Reports whether a string holds only ASCII digits.
 */
package com.dd369.doying.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtils {

    public static boolean isNumeric(String str) {

        if (str == null) {
            // -1 fails the digit pattern, so null yields false.
            str = "-1";
        }

        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        // The whole string must match, so "", "-5" and "1.5" all give false.
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


}
