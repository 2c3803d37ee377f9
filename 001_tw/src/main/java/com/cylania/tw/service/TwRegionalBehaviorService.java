/*
 * Fetches one regulatory domain's platform configuration as the RegionalBehaviorService
 * implementation. The request path is regulatory-domains/{regDomain}/platform-configuration, and
 * once the asynchronous show finishes the response goes through
 * TwPlatformConfigurationParser::parse.
 */
package com.cylania.tw.service;

import com.cylania.tw.model.TwPlatformConfiguration;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwPlatformConfigurationParser;
import com.cylania.util.WrappedRequestState;

import javax.inject.Inject;

public class TwRegionalBehaviorService implements RegionalBehaviorService {
	
	public static final String REGULATORY_DOMAINS = "regulatory-domains";
	public static final String PLATFORM_CONFIGURATION = "platform-configuration";

	private final TwHttpClient httpClient;
	
	@Inject
	public TwRegionalBehaviorService(TwHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	@Override
	public WrappedRequestState<TwPlatformConfiguration> fetchPlatformConfiguration(String regDomain) {
		// regDomain is used as a path segment exactly as given, e.g. "X" requests
		// regulatory-domains/X/platform-configuration.
		return httpClient.showAsync(REGULATORY_DOMAINS, regDomain, PLATFORM_CONFIGURATION)
		        .thenApply(TwPlatformConfigurationParser::parse);
	}

}
