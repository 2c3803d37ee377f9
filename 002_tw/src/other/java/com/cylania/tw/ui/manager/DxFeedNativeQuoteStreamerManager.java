/*
 * Drives a native dxFeed quote streamer from the app session and mirrors its connection into a
 * two-valued observable state. The constructor's listener is the only writer of that state. It
 * also starts or pauses account statistics updates as the link opens or drops. Connecting needs a
 * valid session whose quote streamer token auth is present, and reconnect reuses the session's
 * current streamer token.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.dx.net.DxFeedNativeStreamer;
import com.cylania.net.SocketStateSupport;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

@Reusable
public class DxFeedNativeQuoteStreamerManager extends BouleObject
		implements TwQuoteStreamerManager {

	private final AppTwSession appTwSession;
	private final DxFeedNativeStreamer quoteStreamer;
	private final TwEnvironment twEnvironment;
	private final DoughLogger logger;

	/**
	 * Uses the streamerState key from BaseTwQuoteStreamerManager.Property rather than a key of its
	 * own.
	 */
	private final BouleReadOnlyWrapperProperty<SocketStateSupport.State> streamerState = new BouleReadOnlyWrapperProperty<>(this, BaseTwQuoteStreamerManager.Property.streamerState);

	@Inject
	public DxFeedNativeQuoteStreamerManager(AccountStatisticsUpdateManager accountStatisticsUpdateManager,
			AppTwSession appTwSession, DxFeedNativeStreamer quoteStreamer,
			TwEnvironment twEnvironment, DoughLoggerFactory loggerFactory) {
		this.appTwSession = appTwSession;
		this.quoteStreamer = quoteStreamer;
		this.twEnvironment = twEnvironment;
		this.logger = loggerFactory.getLogger(getClass());
		quoteStreamer.addConnectionStateListener(state -> {
			if (state == SocketStateSupport.State.OPEN) {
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
		// Both checks are needed: the stored state changes only on listener events, so the
		// streamer's own closed flag is checked as well.
		return !quoteStreamer.isClosed() && getStreamerState() == SocketStateSupport.State.OPEN;
	}

	@Override
	public RequestState connect() {
		// Checked first so that getQuoteStreamerTokenAuth() below is never dereferenced when null;
		// this path returns an error without logging.
		if (!isReadyToConnect(appTwSession)) {
			return RequestState.error("Not ready to connect to dxFeedStreamer");
		}
		logger.info("Connecting to dxFeedStreamer");
		// An open connection counts as success; otherwise the dxLink URL from the token auth,
		// passed through twEnvironment.overrideDxLinkUrl, is used with the session's streamer
		// token.
		return isConnected() ? RequestState.success() : quoteStreamer.connect(
				twEnvironment.overrideDxLinkUrl(
						appTwSession.getQuoteStreamerTokenAuth().getDxLinkUrl()),
				appTwSession.getStreamerToken());
	}

	@Override
	public RequestState close() {
		logger.info("Closing dxFeedStreamer");
		quoteStreamer.close();
		// Success is returned whatever close() does, and the observable state changes only through
		// the connection listener.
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
		return twSession.isValid() && twSession.getQuoteStreamerTokenAuth() != null;
	}

}
