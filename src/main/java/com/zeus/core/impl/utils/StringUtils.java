/*
 * A linear search by equals; a null array or null entries never match, so searching for null
 * always returns false.
 */
package com.zeus.core.impl.utils;

public class StringUtils {

    public static boolean contain(String[] array, String value) {
        if (array != null) {
            for (String item : array) {
                if (item != null && item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
