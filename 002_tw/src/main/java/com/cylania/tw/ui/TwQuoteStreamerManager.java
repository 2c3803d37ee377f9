/*
 * Contract for the quote streamer connection as seen from JavaScript: isConnected is exposed as a
 * property and close, pause and reconnect as methods, while connect carries no JS annotation.
 */
package com.cylania.tw.ui;

import com.cylania.boule.Bouleable;
import com.cylania.util.RequestState;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public interface TwQuoteStreamerManager extends Bouleable {

    @JsProperty
    boolean isConnected();

    RequestState connect();

    @JsMethod
    RequestState close();

    @JsMethod
    void pause();

    @JsMethod
    void reconnect();

}
