package com.telnonia.support.helpers;

import java.util.List;

public class StringHelpers {
    public static boolean IsNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True also for a string of whitespace only, e.g. "  \n".
     */
    public static boolean IsNullOrEmptySpace(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Joins the items' string forms, e.g. [3, 7] with "," gives "3,7"; an empty list gives "".
     */
    public static String joinStrings(List<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
