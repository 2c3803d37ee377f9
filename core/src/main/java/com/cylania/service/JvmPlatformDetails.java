// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import java.util.UUID;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * The platform details of this program on a JVM desktop. There is no device-fingerprint SDK on a
 * JVM, so each request token is a fresh random id.
 */
@Reusable
public class JvmPlatformDetails implements PlatformDetails {
    @Inject
    public JvmPlatformDetails() {
    }

    @Override
    public Type getType() {
        return Type.DESKTOP;
    }

    @Override
    public String toSourceIdentifier() {
        return "jvm/" + System.getProperty("java.version");
    }

    @Override
    public String generateCastleIoRequestToken() {
        return UUID.randomUUID().toString();
    }
}
