package com.cylania.tw.service;

import com.cylania.tw.model.TwPlatformConfiguration;
import com.cylania.util.WrappedRequestState;

/**
 * Behaviour that differs by region: the platform configuration of a regulatory domain.
 */
public interface RegionalBehaviorService {
	WrappedRequestState<TwPlatformConfiguration> fetchPlatformConfiguration(String regDomain);
}
