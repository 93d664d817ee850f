package com.amazon.pwain.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON helpers.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * @param json a JSON object
     * @return its members as a map of strings
     */
    public static Map<String, String> getMapFromJson(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
    }
}
