/*
 * Registers a JVM shutdown hook once, when the class is initialized, that shuts down the record
 * manager and then the dynamic config manager.
 */
package com.amazon.pwain;

import com.amazon.pwain.manager.DynamicConfigManager;
import com.amazon.pwain.manager.RecordManager;

public class PWAINBackendSDKBootstrap {
    static {
        Runtime.getRuntime().addShutdownHook(
                new Thread() {
                    @Override
                    public void run() {
                        RecordManager.shutdown();
                        DynamicConfigManager.shutdown();
                    }
                }
        );
    }
}
