/*
 * String constants and small text helpers: a case-insensitive substring test, list joining with a
 * distinct final separator, and bold Spannable creation.
 */
package com.almenia.viralvet.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import java.util.List;

public class StringUtils {

    public static final String EMPTY_STRING = "";
    public static final String SPACE_STRING = " ";
    public static final String COLON_STRING = ":";
    public static final String COMMA_SEPARATOR = ", ";
    public static final String AND_SEPARATOR = "and ";
    public static final String SYMBOL_AT_STRING = "@";

    /** Ignore case Java implementation of {@link String#contains(CharSequence)}
     * */
    public static boolean containsIgnoreCase(String str, String searchStr)     {
        // An empty search string matches any string.
        final int length = searchStr.length();
        if (length == 0)
            return true;

        // Both case forms of the first character are pre-computed so that most positions are
        // rejected without calling regionMatches.
        final char firstLo = Character.toLowerCase(searchStr.charAt(0));
        final char firstUp = Character.toUpperCase(searchStr.charAt(0));

        // Scans start positions from the last possible one down to 0. If str is shorter than
        // searchStr, the loop never runs and the result is false.
        for (int i = str.length() - length; i >= 0; i--) {
            // Quick check before calling the more expensive regionMatches() method:
            final char ch = str.charAt(i);
            if (ch != firstLo && ch != firstUp)
                continue;

            if (str.regionMatches(true, i, searchStr, 0, length))
                return true;
        }

        return false;
    }

    /**
     * With ["a","b","c"], ", " and "and ", this gives "a, b, and c". Two elements become "a and
     * b", using a space instead of the separator, and an empty array gives "".
     */
    public static String joinStrings(Object[] array, String separator, String lastElementSeparator) {
        StringBuilder stringBuilder = new StringBuilder();
        int arrayLength = array.length;

        if (arrayLength > 0){
            if (arrayLength == 1) {
                stringBuilder.append(array[0]);
            } else if (arrayLength == 2) {
                stringBuilder.append(array[0]).append(StringUtils.SPACE_STRING)
                        .append(lastElementSeparator).append(array[1]);
            } else {
                for (int i = 0; i < array.length; i++) {
                    stringBuilder.append(array[i]);
                    // Every element but the last two is followed by the separator alone. The
                    // second-to-last is followed by the separator and then the last-element
                    // separator.
                    if (i < arrayLength - 2){
                        stringBuilder.append(separator);
                    } else if (i < arrayLength - 1){
                        stringBuilder.append(separator).append(lastElementSeparator);
                    }
                }
            }
        }

        return stringBuilder.toString();
    }

    public static String joinStrings(List<?> objectCollection, String separator, String lastElementSeparator) {
        Object[] array = new Object[objectCollection.size()];
        objectCollection.toArray(array);
        return joinStrings(array, separator, lastElementSeparator);
    }

    /**
     * The bold span covers the whole text. It is exclusive at both ends, so text typed next to it
     * is not bold.
     */
    public static Spannable makeTextBold(String text) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        Spannable spanText = new SpannableString(text);
        spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.append(spanText);
        return spannableBuilder;
    }
}
