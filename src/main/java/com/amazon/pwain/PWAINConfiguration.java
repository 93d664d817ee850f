package com.amazon.pwain;

import com.amazon.pwain.manager.DynamicConfigManager;

/**
 * Where the SDK sends its requests, from system properties, and how it posts records, from the
 * dynamic configuration.
 */
public final class PWAINConfiguration {

    private static final long DEFAULT_RECORD_POSTING_INTERVAL = 60000L;

    private static final int DEFAULT_MAX_RECORD_CHARACTERS = 100000;

    private PWAINConfiguration() {
    }

    /**
     * @return the PWAIN endpoint as host[:port], from the system property pwain.endpoint
     */
    public static String getPWAINEndPoint() {
        return System.getProperty("pwain.endpoint");
    }

    /**
     * @return the MWS endpoint as host[:port], from the system property pwain.mws.endpoint
     */
    public static String getMWSEndPoint() {
        return System.getProperty("pwain.mws.endpoint");
    }

    /**
     * @return milliseconds between two posts of the records
     */
    public static long getRecordPostingInterval() {
        String value = DynamicConfigManager.getConfig("recordPostingInterval");
        return value == null ? DEFAULT_RECORD_POSTING_INTERVAL : Long.parseLong(value);
    }

    /**
     * @return the size of the buffered records, in characters, above which they are posted early
     */
    public static int getMaxRecordCharacters() {
        String value = DynamicConfigManager.getConfig("maxRecordCharacters");
        return value == null ? DEFAULT_MAX_RECORD_CHARACTERS : Integer.parseInt(value);
    }
}
