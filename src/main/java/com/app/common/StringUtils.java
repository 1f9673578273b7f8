/*
 * Null-tolerant helpers for copying and comma-joining string arrays.
 */
package com.app.common;

import java.util.Arrays;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Shallow copy; a null source stays null.
     */
    public static String[] copyArray(String[] source) {
        return source == null ? null : Arrays.copyOf(source, source.length);
    }

    /**
     * A null array gives "", and null elements are written as "null".
     */
    public static String joinStrings(String[] parts) {
        return parts == null ? "" : String.join(",", parts);
    }
}
