/*
 * Specializes the web-socket streamer so that connection state and incoming messages go through
 * asyncTaskService. connect wraps the parent's RequestState. Each received message is handled as a
 * separate task on that service. A send on a closed socket returns an already finished state
 * instead of reaching the parent.
 */
package com.cylania.tw.net;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

@Reusable
public class TwRunLoopWebSocketStreamer extends TwWebSocketStreamerImpl {

	private final AsyncTaskService asyncTaskService;

	@Inject
	public TwRunLoopWebSocketStreamer(WebSocketClientFactory webSocketClientFactory,
	                                  JsonBuilderFactory jsonBuilderFactory,
	                                  JsonResponseConverter jsonResponseConverter,
	                                  TwEnvironment twEnvironment,
	                                  TwSession twSession,
	                                  RunLoop runLoop,
	                                  PlatformDetails platformDetails,
	                                  DoughLoggerFactory loggerFactory,
	                                  AsyncTaskService asyncTaskService) {

		super(webSocketClientFactory,
				jsonBuilderFactory,
				jsonResponseConverter,
				twEnvironment,
				twSession,
				runLoop,
				platformDetails,
				loggerFactory);
		this.asyncTaskService = asyncTaskService;
	}

	/**
	 * The parent opens the connection, and the returned state is wrapped by asyncTaskService
	 * before the caller sees it.
	 */
	@Override
	public RequestState connect() {
		RequestState connect = super.connect();
		return asyncTaskService.wrap(connect);
	}

	@Override
	protected RequestState sendMessage(JsonObjectBuilder json) {
		// On a closed socket nothing is sent: the caller gets a state that is already loaded, with
		// status -1, which it can tell apart from real HTTP-style codes.
		if (isClosed()) {
			WrappedRequestState<SourceHelper> requestState = new WrappedRequestState<>();
			requestState.setStatusCode(-1);
			requestState.setLoaded();
			return requestState;
		}
		return super.sendMessage(json);
	}

	/**
	 * The parent's handling runs as a task on asyncTaskService rather than on the thread that
	 * received the message.
	 */
	@Override
	protected void handleOneMessage(SourceHelper message) {
		asyncTaskService.execute(() -> super.handleOneMessage(message));
	}
}
