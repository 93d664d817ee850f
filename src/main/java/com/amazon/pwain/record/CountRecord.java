package com.amazon.pwain.record;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A count metric, for one seller or for none.
 */
public class CountRecord {

    private final String name;

    private final String sellerId;

    private final AtomicInteger count = new AtomicInteger();

    public CountRecord(String name) {
        this(name, null);
    }

    public CountRecord(String name, String sellerId) {
        this.name = name;
        this.sellerId = sellerId;
    }

    public void addCount(int count) {
        this.count.addAndGet(count);
    }

    /**
     * @return the name, count and seller id, or null while the count is 0
     */
    public JsonObject toJsonObject() {
        int value = count.get();
        if (value == 0) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("count", value);
        if (sellerId != null) {
            jsonObject.addProperty("sellerId", sellerId);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return name + "=" + count;
    }
}
