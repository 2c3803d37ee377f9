// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

/**
 * A named logger. Each "{}" in a message takes the next argument; a Throwable left over as the
 * last argument is logged with its stack trace.
 */
public interface DoughLogger {

    void debug(String message, Object... args);

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);
}
