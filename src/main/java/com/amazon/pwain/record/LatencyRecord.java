/*
 * Pairs an operation key with its latency string and renders both as a two-property JSON object
 * for metric reporting.
 */
package com.amazon.pwain.record;

import com.google.gson.JsonObject;

/**
 * A latency metric: the operation and its time in milliseconds.
 */
public class LatencyRecord {

    private final String key;

    private final String value;

    public LatencyRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Builds a new object on every call, with no check on either value and no skip for an empty
     * record.
     */
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", key);
        jsonObject.addProperty("value", value);
        return jsonObject;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
