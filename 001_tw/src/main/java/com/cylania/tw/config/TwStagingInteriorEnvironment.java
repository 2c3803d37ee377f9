/*
 * Staging environment, injectable and exported to JavaScript, that changes only the service URL
 * and inherits all other settings from TwStagingEnvironment.
 */
package com.cylania.tw.config;

import javax.inject.Inject;

import jsinterop.annotations.JsType;

@JsType
public class TwStagingInteriorEnvironment extends TwStagingEnvironment {

    @Inject
    public TwStagingInteriorEnvironment() {
    }

    @Override
    public String getServiceUrl() {
        return "https://staging-interior-api.broker.example/";
    }

}
