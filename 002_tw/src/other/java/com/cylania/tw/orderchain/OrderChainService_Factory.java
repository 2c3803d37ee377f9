/*
 * Dagger factory for OrderChainService that holds providers for the HTTP client and the parser.
 * Each get call builds a new service from them.
 */
package com.cylania.tw.orderchain;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.orderchain.parser.OrderChainParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderChainService_Factory implements Factory<OrderChainService> {

	private final Provider<TwHttpClient> vastHttpClientProvider;
	private final Provider<OrderChainParser> orderChainParserProvider;

	public OrderChainService_Factory(Provider<TwHttpClient> vastHttpClientProvider, Provider<OrderChainParser> orderChainParserProvider) {
		this.vastHttpClientProvider = vastHttpClientProvider;
		this.orderChainParserProvider = orderChainParserProvider;
	}

	@Override
	public OrderChainService get() {
		// Each call pulls fresh values from both providers and constructs a new service.
		return newInstance(vastHttpClientProvider.get(), orderChainParserProvider.get());
	}

	public static OrderChainService_Factory create(Provider<TwHttpClient> vastHttpClientProvider, Provider<OrderChainParser> orderChainParserProvider) {
		return new OrderChainService_Factory(vastHttpClientProvider, orderChainParserProvider);
	}

	/**
	 * Builds the service directly from the two dependencies, without going through providers.
	 */
	public static OrderChainService newInstance(TwHttpClient vastHttpClient, OrderChainParser orderChainParser) {
		return new OrderChainService(vastHttpClient, orderChainParser);
	}
}
