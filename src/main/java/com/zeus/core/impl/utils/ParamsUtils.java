/*
 * A config without a params object also yields null, and non-string values come back as text, so a
 * JSON true reads as "true".
 */
package com.zeus.core.impl.utils;

import com.zeus.core.impl.ZeusSDK;

import org.json.JSONObject;

/**
 * Reads the "params" section of the Zeus config.
 */
public class ParamsUtils {

    /**
     * Returns null when the key is missing.
     */
    public static String getString(String key) {
        JSONObject params = ZeusSDK.getInstance().getConfig().optJSONObject("params");
        return params != null && params.has(key) ? params.optString(key) : null;
    }
}
