package com.pelnenix.util;

import android.content.res.Resources;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * JSON helpers: conversions between the hub's JSON names and Java names, and JSON files that ship
 * with the app.
 */
public class JSONStringUtility {

    private static final String TAG = JSONStringUtility.class.getSimpleName();

    /**
     * The JSON object a raw resource holds; an empty object when it cannot be read.
     */
    public static JSONObject readRawJson(Resources resources, int rawResId) {
        try (InputStream in = resources.openRawResource(rawResId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.next());
        } catch (Exception e) {
            CCLogger.error(TAG, "readRawJson", "Unable to read " + resources.getResourceEntryName(rawResId), e);
            return new JSONObject();
        }
    }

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
