// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.net;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.QuoteAlert;

/**
 * Pushes of triggered quote alerts.
 */
public interface QuoteAlertStreamer {
    /**
     * Subscribes the user to alert pushes; each push fires the returned subscription.
     */
    StreamerSubscription subscribeUser();

    void unsubscribeUser();

    String extractAlertId(SourceHelper body);

    void parse(QuoteAlert target, SourceHelper body);
}
