package com.pelnenix.util;

/**
 * Conversions between the hub's JSON names and Java names.
 */
public class JSONStringUtility {

    /**
     * "start_datetime" becomes "startDatetime".
     */
    public static String camelizeString(String underscored) {
        StringBuilder builder = new StringBuilder();
        boolean upperNext = false;
        for (char c : underscored.toCharArray()) {
            if (c == '_') {
                upperNext = builder.length() > 0;
            } else {
                builder.append(upperNext ? Character.toUpperCase(c) : c);
                upperNext = false;
            }
        }
        return builder.toString();
    }
}
