/*
 * Wraps a native dxFeed streamer behind the quote-streamer manager contract. connect first checks
 * that the session is valid and has a quote-streamer token auth, then hands the dxLink URL and
 * streamer token to the streamer. close, pause and reconnect call straight through to it. A
 * listener registered in the constructor copies every connection change into an observable state
 * property and starts or pauses account statistics updates to match, so both follow the socket
 * rather than the calls made here.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.dx.net.DxFeedNativeStreamer;
import com.cylania.net.SocketStateSupport;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

public class DxFeedNativeQuoteStreamerManager extends BouleObject implements TwQuoteStreamerManager {

    private final AppTwSession appTwSession;
    private final DxFeedNativeStreamer quoteStreamer;
    private final DoughLogger logger;

    /**
     * The property key comes from BaseTwQuoteStreamerManager, so observers use the same name as
     * with that manager. The constructor's listener only ever writes OPEN or CLOSE into it.
     */
    private final BouleReadOnlyWrapperProperty<SocketStateSupport.State> streamerState
            = new BouleReadOnlyWrapperProperty<>(this, BaseTwQuoteStreamerManager.Property.streamerState);

    @Inject
    public DxFeedNativeQuoteStreamerManager(AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                            AppTwSession appTwSession,
                                            DxFeedNativeStreamer quoteStreamer,
                                            DoughLoggerFactory loggerFactory) {
        this.appTwSession = appTwSession;
        this.quoteStreamer = quoteStreamer;

        logger = loggerFactory.getLogger(getClass());
        // Every state other than OPEN collapses to CLOSE, so observers see a two-valued flag and
        // statistics pause whenever the socket is not open.
        quoteStreamer.addConnectionStateListener(current -> {
            if (current == SocketStateSupport.State.OPEN) {
                accountStatisticsUpdateManager.startOrResume();
                setStreamerState(SocketStateSupport.State.OPEN);
            } else {
                accountStatisticsUpdateManager.pause();
                setStreamerState(SocketStateSupport.State.CLOSE);
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Anything short of closed counts as connected, and connect() then returns success without
        // opening a new connection.
        return !quoteStreamer.isClosed();
    }

    @Override
    public RequestState connect() {
        // Fails early, without logging or touching the streamer, when the session is invalid or
        // lacks token auth; the later getDxLinkUrl call relies on this check having passed.
        if (!isReadyToConnect(appTwSession)) {
            return RequestState.error("Not ready to connect to dxFeedStreamer");
        }

        logger.info("Connecting to dxFeedStreamer");
        // An existing connection gives an immediate success; otherwise the caller gets the
        // streamer's own RequestState for the connect attempt.
        return isConnected()
                ? RequestState.success()
                : quoteStreamer.connect(appTwSession.getQuoteStreamerTokenAuth().getDxLinkUrl(),
                                        appTwSession.getStreamerToken());
    }

    @Override
    public RequestState close() {
        logger.info("Closing dxFeedStreamer");
        // Success is returned without waiting on the streamer; the actual transition reaches
        // observers only through the connection listener.
        quoteStreamer.close();
        return RequestState.success();
    }

    @Override
    public void pause() {
        logger.info("Pausing dxFeedStreamer");
        quoteStreamer.pause();
    }

    @Override
    public void reconnect() {
        logger.info("Reconnecting dxFeedStreamer");
        // Passes only the current streamer token, not the dxLink URL used by connect().
        quoteStreamer.reconnect(appTwSession.getStreamerToken());
    }

    public SocketStateSupport.State getStreamerState() {
        return streamerState.get();
    }

    @JsMethod
    public ReadOnlyProperty<SocketStateSupport.State> streamerStateProperty() {
        return streamerState.getReadOnlyProperty();
    }

    private void setStreamerState(SocketStateSupport.State streamerState) {
        this.streamerState.set(streamerState);
    }

    private static boolean isReadyToConnect(AppTwSession twSession) {
        return twSession.isValid() && null != twSession.getQuoteStreamerTokenAuth();
    }
}
