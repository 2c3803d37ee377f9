/*
 * Fetches the Salesforce configuration with a single request to a fixed path on the client bound
 * under the name "vastHttpClient". The parsed TwSalesforceConfiguration comes back wrapped by
 * AsyncTaskService's retry helper.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwSalesforceConfiguration;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwSalesforceConfigurationParser;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Service for fetching data required for configuring Salesforce.
 */
@Reusable
public class TwSalesforceConfigurationService {

    private final TwHttpClient vastHttpClient;
    private final AsyncTaskService asyncTaskService;

    private static final String PATH = "salesforce-configuration";

    @Inject
    public TwSalesforceConfigurationService(
        @Named("vastHttpClient") final TwHttpClient vastHttpClient,
        final AsyncTaskService asyncTaskService) {

        this.vastHttpClient = vastHttpClient;
        this.asyncTaskService = asyncTaskService;
    }


    public WrappedRequestState<TwSalesforceConfiguration> fetchSalesforceConfiguration() {


        // A lambda is passed rather than a started request, so each time asyncRetryWrapped invokes
        // it a new showAsync2Parse call is issued; no id follows PATH.
        return asyncTaskService.asyncRetryWrapped(
            () -> vastHttpClient.showAsync2Parse((final SourceHelper sourceHelper) -> TwSalesforceConfigurationParser.parse(sourceHelper), PATH)
        );
    }
}
