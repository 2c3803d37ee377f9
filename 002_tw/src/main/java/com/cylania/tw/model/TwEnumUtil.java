/*
 * Builds display-name lookups for enums that implement TwEnum, and small unmodifiable enum sets. A
 * Mapping reads each constant's display name once and parses strings back to constants, throwing
 * on any name it does not know.
 */
package com.cylania.tw.model;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tasty.common.util.StringUtil;

public enum TwEnumUtil {
    $;
    
    public static class Mapping<E extends Enum<E> & TwEnum> {
        
        private final Class<E> enumClz;
        private final Map<String, E> mapping;
        
        private Mapping(final E[] values) {
            // values must hold at least one constant, because the enum class used in error
            // messages is read from the first element.
            this.enumClz = values[0].getDeclaringClass();
            this.mapping = new HashMap<>(values.length);
            for (E value : values) {
                // If two constants share a display name, only the later one stays in the map.
                this.mapping.put(value.getDisplayName(), value);
            }
        }
        
        public String serialize(final E value) {
            if (null == value) {
                return null;
            }
            return value.getDisplayName();
        }
        
        public E parse(final String value) {
            final E e = this.mapping.get(value);
            
            // Null or any unmatched string ends here with an IllegalStateException naming the enum
            // class and the value.
            if (null == e) {
                throw new IllegalStateException("Unknown " + this.enumClz.getSimpleName() + " mapping: " + value);
            }
            
            return e;
        }
        
        public E parse(final String value, final E defaultValue) {
            // Only a value that is not present falls back to defaultValue; a present but unknown
            // one still throws.
            if (!StringUtil.isPresent(value)) {
                return defaultValue;
            }
            return this.parse(value);
        }
    }
    
    public static <T extends Enum<T> & TwEnum> Mapping<T> createMapping(final T[] values) {
        return new Mapping<>(values);
    }
    
    /**
     * Requiring first keeps the set from ever being empty.
     */
    @SafeVarargs
    public static <T extends Enum<T>> Set<T> setOf(final T first, final T... rest) {
        return Collections.unmodifiableSet(EnumSet.of(first, rest));
    }
}
