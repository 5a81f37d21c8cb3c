package com.zendario.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility class that providing Java Service features for JNI.
 *
 */
public class JniQuickMethod {
    private static final String LOG_TAG = "JniQuickMethod";

    /**
     * To produce a HashMap for native JNI use.
     * @param myKeys - HashMap keys
     * @param myValues - HashMap values
     * @return HashMap
     */
    public static HashMap getJavaHashMap(Object[] myKeys, Object[] myValues) {
        // Null or empty input yields an empty map rather than null, so native callers never
        // receive null.
        if (myKeys == null || myKeys.length == 0 || myValues == null || myValues.length == 0)
            return new HashMap(); // invalid parameter
        if (myKeys.length != myValues.length) {
            Log.w(LOG_TAG, "Invalid parameter, keys and values do not match.");
            return new HashMap(); // invalid parameter
        }
        HashMap hashMap = new HashMap();
        for (int i = 0; i < myKeys.length; i++) {
            // A duplicate key keeps its last value, so the map can hold fewer entries than
            // myKeys.length.
            hashMap.put(myKeys[i], myValues[i]);
        }
        return hashMap;
    }

    /**
     * To extract HashMap content for native JNI purpose.
     * The caller should use an "Object[][]" array and below is the content details:
     * - object[0][] :: HashMap keys
     * - object[1][] :: HashMap values
     * @param map - input HashMap
     * @return a 2-D object array
     */
    public static Object[][] getMapContent(Map<Object, Object> map) {
        if (map == null || map.isEmpty()) return new Object[][]{}; // invalid parameter
        Set<Object> keySet = map.keySet();

        final int sz = keySet.size();
        Object[] keys = new Object[sz];
        // Values are fetched per key below, so row 0 and row 1 stay index-aligned in the key set's
        // iteration order.
        keySet.toArray(keys);

        Object[] values = new Object[sz];
        for (int i = 0; i < sz; i++) {
            values[i] = map.get(keys[i]);
        }

        return new Object[][]{keys, values}; // result object
    }
}
