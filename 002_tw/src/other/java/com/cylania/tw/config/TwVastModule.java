/*
 * Supplies the TwHttpClient qualified as "vastHttpClient", pointed at the vast URL from
 * TwEnvironment. When that URL is empty, the client gets an empty base URL and a DummyHttpClient
 * in place of the injected HttpClient. The session, converters, handlers and task service are
 * passed unchanged in both cases.
 */
package com.cylania.tw.config;

import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonArrayResponseConverter;
import com.cylania.net.JsonResponseConverter;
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

/**
 * Bindings for vast API connect interface
 *
 */
@Module
public class TwVastModule {

    @Provides @Reusable @Named("vastHttpClient")
    public static TwHttpClient providesVastHttpClient(TwEnvironment twEnvironment, HttpClient httpClient,
                                                      TwSession twTastyJsonSession, JsonResponseConverter jsonResponseConverter,
                                                      JsonArrayResponseConverter jsonArrayResponseConverter,
                                                      InvalidSessionHandler invalidSessionHandler, HttpExceptionHandler httpExceptionHandler,
                                                      AsyncTaskService asyncTaskService, PlatformDetails platformDetails) {
        String vastUrl = twEnvironment.getVastUrl();
        // StringUtil.isEmpty decides the fallback, so the injected httpClient is used only when a
        // vast URL is configured.
        if (StringUtil.isEmpty(vastUrl)) {
            return new TwHttpClient("", new DummyHttpClient(), twTastyJsonSession, jsonResponseConverter,
                    jsonArrayResponseConverter, invalidSessionHandler, httpExceptionHandler, asyncTaskService, platformDetails);
        }
        return new TwHttpClient(vastUrl, httpClient, twTastyJsonSession, jsonResponseConverter,
                jsonArrayResponseConverter, invalidSessionHandler, httpExceptionHandler, asyncTaskService, platformDetails);
    }
}
