/*
 * Treats null, empty and whitespace-only strings alike as blank.
 */
package com.alvelix.plugin.utility;

public class ParseUtils {

    public static boolean isBlankString(String value) {
        return value == null || value.trim().isEmpty();
    }
}
