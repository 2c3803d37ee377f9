package com.cylania.tw.tracking;

import dagger.Reusable;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Holds the analytics tracking session id that web views are given, so their events join the
 * app's session. The id is made once per manager.
 */
@Reusable
public class TrackingSessionIdManager {

    private final String trackingSessionId = UUID.randomUUID().toString();

    @Inject
    public TrackingSessionIdManager() {
    }

    public String getTrackingSessionId() {
        return trackingSessionId;
    }
}
