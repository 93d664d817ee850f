/*
 * Wraps a java.util.logging Logger named after one class and mirrors every message to
 * RecordManager. fine, warning and severe all funnel into one private log method.
 */
package com.amazon.pwain;

import com.amazon.pwain.manager.RecordManager;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs to java.util.logging and hands every message to RecordManager, which posts it to PWAIN.
 */
public class PWAINLogger {

    private final Logger logger;

    private final String className;

    public PWAINLogger(Class<?> clazz) {
        this.className = clazz.getName();
        this.logger = Logger.getLogger(className);
    }

    public void fine(String message) {
        log(Level.FINE, message, null);
    }

    public void warning(String message) {
        log(Level.WARNING, message, null);
    }

    public void severe(String message, Throwable throwable) {
        log(Level.SEVERE, message, throwable);
    }

    private void log(Level level, String message, Throwable throwable) {
        logger.logp(level, className, null, message, throwable);
        // The local logger gets the throwable as a separate argument. The recorded text instead
        // folds it in as the message, a space and the throwable's toString.
        RecordManager.log(level, className, throwable == null ? message : message + " " + throwable);
    }
}
