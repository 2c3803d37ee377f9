// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.lang.System.Logger.Level;

import javax.inject.Inject;

/**
 * Makes the DoughLogger of a class; its lines go to the JDK's System.Logger of the class name.
 */
public class DoughLoggerFactory {

    @Inject
    public DoughLoggerFactory() {
    }

    /**
     * Each call returns a new wrapper around the System.Logger named by the class's full name.
     */
    public DoughLogger getLogger(Class<?> type) {
        return new SystemDoughLogger(System.getLogger(type.getName()));
    }

    private static final class SystemDoughLogger implements DoughLogger {

        private final System.Logger logger;

        SystemDoughLogger(System.Logger logger) {
            this.logger = logger;
        }

        @Override
        public void debug(String message, Object... args) {
            log(Level.DEBUG, message, args);
        }

        @Override
        public void info(String message, Object... args) {
            log(Level.INFO, message, args);
        }

        @Override
        public void warn(String message, Object... args) {
            log(Level.WARNING, message, args);
        }

        @Override
        public void error(String message, Object... args) {
            log(Level.ERROR, message, args);
        }

        private void log(Level level, String message, Object... args) {
            // Disabled levels return before any formatting, so arguments are never turned into
            // text for them.
            if (!logger.isLoggable(level)) {
                return;
            }
            StringBuilder text = new StringBuilder();
            int used = 0;
            int from = 0;
            // Each "{}" takes the next argument in order; once the arguments run out, the loop
            // stops and later placeholders stay as written. For "a {} b {}" with (1): the first
            // match at 2 gives "a 1" and from becomes 4. Then used reaches 1, the loop ends, and
            // the tail " b {}" is appended as is.
            for (int at = message.indexOf("{}"); at >= 0 && used < args.length; at = message.indexOf("{}", from)) {
                text.append(message, from, at).append(args[used++]);
                from = at + 2;
            }
            text.append(message.substring(from));
            // A trailing Throwable counts only when no placeholder used it: "failed {}" with (e)
            // prints e as text and logs no stack trace. Leftover arguments that are not a final
            // Throwable are not printed.
            if (used < args.length && args[args.length - 1] instanceof Throwable) {
                logger.log(level, text.toString(), (Throwable) args[args.length - 1]);
            } else {
                logger.log(level, text.toString());
            }
        }
    }
}
