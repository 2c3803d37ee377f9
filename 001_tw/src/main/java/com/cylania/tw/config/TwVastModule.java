/*
 * Provides the TwHttpClient named vastHttpClient. It reads the vast URL from the current
 * TwEnvironment and builds a client against that URL, or a placeholder client with an empty base
 * URL when no URL is configured. Both variants pass NoOpInvalidSessionHandler.INSTANCE as their
 * invalid-session handler, matching the injected client qualified noInvalidSessionHandler.
 */
package com.cylania.tw.config;

import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.NoOpInvalidSessionHandler;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.net.DummyHttpClient;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.net.TwSession;
import com.cylania.util.AsyncTaskService;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import javax.inject.Named;

import tasty.common.util.StringUtil;

@Module
public class TwVastModule {

    @Provides
    @Reusable
    @Named("vastHttpClient")
    public static TwHttpClient providesVastHttpClient(
            final TwEnvironment twEnvironment,
            @Named("noInvalidSessionHandler") final HttpClient httpClient,
            final TwSession twSession,
            final JsonResponseConverter jsonResponseConverter,
            final HttpExceptionHandler httpExceptionHandler,
            final AsyncTaskService asyncTaskService,
            final PlatformDetails platformDetails
    ) {
        final String vastUrl = twEnvironment.getVastUrl();

        // An environment with an empty vast URL gets a TwHttpClient over DummyHttpClient with an
        // empty base URL, and the injected httpClient goes unused in this branch.
        if (StringUtil.isEmpty(vastUrl)) {
            return new TwHttpClient("", new DummyHttpClient(), twSession,
                    jsonResponseConverter, NoOpInvalidSessionHandler.INSTANCE,
                    httpExceptionHandler, asyncTaskService, platformDetails
            );
        }

        return new TwHttpClient(vastUrl, httpClient, twSession, jsonResponseConverter,
                NoOpInvalidSessionHandler.INSTANCE,
                httpExceptionHandler, asyncTaskService, platformDetails
        );
    }
}
