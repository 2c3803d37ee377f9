/*
 * Supplies CashManagementService instances for dependency injection. get() pulls a client and a
 * JSON factory from the two providers on each call and passes them to newInstance, which only
 * calls the constructor; create only wraps the providers in a new factory.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashManagementService_Factory implements Factory<CashManagementService> {
	private final Provider<TwHttpClient> httpClientProvider;

	private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

	public CashManagementService_Factory(
			Provider<TwHttpClient> httpClientProvider,
			Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
		this.httpClientProvider = httpClientProvider;
		this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
	}

	@Override
	public CashManagementService get() {
		// The providers are asked each time get runs, not when the factory is built, so each
		// service receives whatever instances the providers return at that moment.
		return newInstance(httpClientProvider.get(), jsonBuilderFactoryProvider.get());
	}

	public static CashManagementService_Factory create(
			Provider<TwHttpClient> httpClientProvider,
			Provider<JsonBuilderFactory> jsonBuilderFactoryProvider) {
		return new CashManagementService_Factory(httpClientProvider, jsonBuilderFactoryProvider);
	}

	public static CashManagementService newInstance(TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
		return new CashManagementService(httpClient, jsonBuilderFactory);
	}
}
