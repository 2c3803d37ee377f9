package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.Reusable;

import javax.inject.Inject;

/**
 * Account opening applications of the customer; the parts call no member of it yet.
 */
@Reusable
public class TwAccountOpeningService {
    private final TwHttpClient twHttpClient;

    @Inject
    public TwAccountOpeningService(TwHttpClient twHttpClient) {
        this.twHttpClient = twHttpClient;
    }
}
