/*
 * Fetches the Salesforce configuration from the "salesforce-configuration" path over the named
 * "vastHttpClient" client. It returns the WrappedRequestState that the client builds from
 * TwSalesforceConfigurationParser.parse.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwSalesforceConfiguration;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwSalesforceConfigurationParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

@Reusable
public class TwSalesforceConfigurationService {
  private final TwHttpClient vastHttpClient;
  private static final String PATH = "salesforce-configuration";

  @Inject
  public TwSalesforceConfigurationService(@Named("vastHttpClient") TwHttpClient vastHttpClient) {
    this.vastHttpClient = vastHttpClient;
  }

  public WrappedRequestState<TwSalesforceConfiguration> fetchSalesforceConfiguration() {
    // The cast gives the method reference an explicit Function from SourceHelper as its target
    // type.
    return vastHttpClient.showAsync2Parse((Function<SourceHelper, TwSalesforceConfiguration>) TwSalesforceConfigurationParser::parse, PATH);
  }
}
