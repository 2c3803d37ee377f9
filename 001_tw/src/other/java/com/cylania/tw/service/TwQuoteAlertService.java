/*
 * Creates, lists and deletes quote alerts by handing each call to a TwReadWriteDao bound to the
 * "quote-alerts" path. The DAO is built with the named "vastHttpClient" client and the quote-alert
 * parser and serializer. The service passes itself as the DAO adapter, so the DAO reads each
 * alert's id through extractId.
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
import javax.inject.Named;

@Reusable
public class TwQuoteAlertService implements QuoteAlertService, TwDaoAdapter<QuoteAlert> {
  /**
   * The source argument is ignored; each call returns a new empty QuoteAlert for index to use.
   */
  private static final Function<SourceHelper, QuoteAlert> CREATOR = source -> new QuoteAlert();
  private final TwReadWriteDao<QuoteAlert> dao;

  @Inject
  public TwQuoteAlertService(@Named("vastHttpClient") final TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
    // Passing this makes the service the adapter that the DAO calls for ids.
    dao = new TwReadWriteDao<>(httpClient, "quote-alerts", this, TwQuoteAlertParser.INSTANCE, TwQuoteAlertSerializer.INSTANCE, jsonBuilderFactory);
  }

  @Override
  public String extractId(QuoteAlert target) {
    return target.getId();
  }

  public QuoteAlert create(QuoteAlert quoteAlert) {
    return dao.create(quoteAlert);
  }

  public RequestState dismiss(QuoteAlert quoteAlert) {
    return dao.delete(quoteAlert);
  }

  public ArrayProxy<QuoteAlert> fetch() {
    return dao.index(CREATOR);
  }
}
