// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

/**
 * A logger that drops everything.
 */
public final class DummyLogger implements DoughLogger {

    public static final DummyLogger INSTANCE = new DummyLogger();

    private DummyLogger() {
    }

    @Override
    public void debug(String message, Object... args) {
    }

    @Override
    public void info(String message, Object... args) {
    }

    @Override
    public void warn(String message, Object... args) {
    }

    @Override
    public void error(String message, Object... args) {
    }
}
