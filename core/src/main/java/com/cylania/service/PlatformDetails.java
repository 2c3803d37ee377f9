// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

/**
 * The platform the program runs on, as the broker's servers are told about it.
 */
public interface PlatformDetails {
    /**
     * Kinds of platform.
     */
    enum Type {
        IOS,
        ANDROID,
        WEB,
        DESKTOP
    }

    Type getType();

    /**
     * The "source" value sent with orders and streamer messages.
     */
    String toSourceIdentifier();

    /**
     * A new device token for each request that carries one.
     */
    String generateCastleIoRequestToken();
}
