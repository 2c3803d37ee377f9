/*
 * Builds CachingContentStackService for Dagger. get() pulls an HttpContentStackService from the
 * stored provider on every call and passes it to newInstance, which calls the constructor, so each
 * get() yields a new service whose caches start empty.
 */
package com.cylania.tw.contentstack;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CachingContentStackService_Factory implements Factory<CachingContentStackService> {
    private final Provider<HttpContentStackService> httpServiceProvider;

    public CachingContentStackService_Factory(Provider<HttpContentStackService> httpServiceProvider) {
        this.httpServiceProvider = httpServiceProvider;
    }

    @Override
    public CachingContentStackService get() {
        return newInstance(httpServiceProvider.get());
    }

    public static CachingContentStackService_Factory create(Provider<HttpContentStackService> httpServiceProvider) {
        return new CachingContentStackService_Factory(httpServiceProvider);
    }

    public static CachingContentStackService newInstance(HttpContentStackService httpService) {
        return new CachingContentStackService(httpService);
    }
}
