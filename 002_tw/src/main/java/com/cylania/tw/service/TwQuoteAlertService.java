/*
 * Manages quote alerts through a read-write DAO bound to the "quote-alerts" resource. Create,
 * dismiss and fetch each hand off to that DAO. The DAO is given this service as its adapter for
 * reading an alert's id, and the shared parser and serializer singletons for converting JSON.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.mapping.SourceHelper;
import com.cylania.model.QuoteAlert;
import com.cylania.service.QuoteAlertService;
import com.cylania.tw.dao.TwDaoAdapter;
import com.cylania.tw.dao.TwReadWriteDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwQuoteAlertParser;
import com.cylania.tw.serializer.TwQuoteAlertSerializer;
import com.cylania.util.ArrayProxy;
import com.cylania.util.RequestState;

import dagger.Reusable;

import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class TwQuoteAlertService implements QuoteAlertService, TwDaoAdapter<QuoteAlert> {
    /**
     * The source helper is ignored, so every listed alert starts as a blank QuoteAlert.
     */
    private static final Function<SourceHelper,QuoteAlert> CREATOR = h -> new QuoteAlert();

    private final TwReadWriteDao<QuoteAlert> dao;

    @Inject public TwQuoteAlertService(TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
        dao = new TwReadWriteDao<>(httpClient, "quote-alerts", this,
                TwQuoteAlertParser.INSTANCE, TwQuoteAlertSerializer.INSTANCE, jsonBuilderFactory);
    }

    @Override
    public String extractId(QuoteAlert target) {
        return target.getId();
    }

    public QuoteAlert create(QuoteAlert alert) {
        return dao.create(alert);
    }

    public RequestState dismiss(QuoteAlert alert) {
        // Dismissing is a DAO delete of the alert.
        return dao.delete(alert);
    }

    public ArrayProxy<QuoteAlert> fetch() {
        return dao.index(CREATOR);
    }
}
