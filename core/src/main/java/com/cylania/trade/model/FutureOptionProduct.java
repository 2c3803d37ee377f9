// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A futures option product: its root symbol, the futures product it is written on, how its
 * series expire and at what times trading stops. The products the server lists are registered
 * once and can then be looked up by root symbol.
 */
public final class FutureOptionProduct {
    private static final Map<String, FutureOptionProduct> REGISTERED = new ConcurrentHashMap<>();

    private final String futureRootSymbol;
    private final String rootSymbol;
    private final boolean supported;
    private final OptionExpirationType expirationType;
    private final List<ExpirationTime> expirationTimes;
    private final boolean amSettled;

    private FutureOptionProduct(String futureRootSymbol, String rootSymbol, boolean supported,
                                OptionExpirationType expirationType, List<ExpirationTime> expirationTimes, boolean amSettled) {
        this.futureRootSymbol = futureRootSymbol;
        this.rootSymbol = rootSymbol;
        this.supported = supported;
        this.expirationType = expirationType;
        this.expirationTimes = expirationTimes;
        this.amSettled = amSettled;
    }

    public static FutureOptionProduct create(String futureRootSymbol, String rootSymbol, boolean supported,
                                             OptionExpirationType expirationType, List<ExpirationTime> expirationTimes,
                                             boolean amSettled) {
        return new FutureOptionProduct(futureRootSymbol, rootSymbol, supported, expirationType, expirationTimes, amSettled);
    }

    public static void register(List<FutureOptionProduct> products) {
        for (FutureOptionProduct product : products) {
            REGISTERED.put(product.getRootSymbol(), product);
        }
    }

    /**
     * The registered product of the option root symbol, or null.
     */
    public static FutureOptionProduct lookup(String rootSymbol) {
        return null == rootSymbol ? null : REGISTERED.get(rootSymbol);
    }

    public String getFutureRootSymbol() {
        return futureRootSymbol;
    }

    public String getRootSymbol() {
        return rootSymbol;
    }

    public boolean isSupported() {
        return supported;
    }

    public OptionExpirationType getExpirationType() {
        return expirationType;
    }

    public List<ExpirationTime> getExpirationTimes() {
        return expirationTimes;
    }

    public boolean isAmSettled() {
        return amSettled;
    }

    /**
     * When trading in one kind of series stops: an offset in seconds from midnight of the
     * expiration day, in a time zone.
     */
    public static final class ExpirationTime {
        private final OptionExpirationType expirationType;
        private final int offsetSeconds;
        private final String rawTimezone;
        private final String rawTiming;
        private final Zone timezone;

        private ExpirationTime(OptionExpirationType expirationType, int offsetSeconds, String rawTimezone,
                               String rawTiming, Zone timezone) {
            this.expirationType = expirationType;
            this.offsetSeconds = offsetSeconds;
            this.rawTimezone = rawTimezone;
            this.rawTiming = rawTiming;
            this.timezone = timezone;
        }

        public static ExpirationTime create(OptionExpirationType expirationType, int offsetSeconds, String rawTimezone,
                                            String rawTiming, Zone timezone) {
            return new ExpirationTime(expirationType, offsetSeconds, rawTimezone, rawTiming, timezone);
        }

        public OptionExpirationType getExpirationType() {
            return expirationType;
        }

        public int getOffsetSeconds() {
            return offsetSeconds;
        }

        public String getRawTimezone() {
            return rawTimezone;
        }

        public String getRawTiming() {
            return rawTiming;
        }

        public Zone getTimezone() {
            return timezone;
        }

        /**
         * The time zones of the futures exchanges.
         */
        public enum Zone {
            CHICAGO("America/Chicago"), NEW_YORK("America/New_York");

            private final ZoneId zoneId;

            Zone(String id) {
                this.zoneId = ZoneId.of(id);
            }

            public ZoneId getZoneId() {
                return zoneId;
            }

            /**
             * Reads a zone id such as "America/Chicago"; null and other zones give null.
             */
            public static Zone parse(String value) {
                for (Zone zone : values()) {
                    if (zone.zoneId.getId().equals(value)) {
                        return zone;
                    }
                }
                return null;
            }
        }
    }
}
