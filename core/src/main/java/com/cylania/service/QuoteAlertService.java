// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.model.QuoteAlert;
import com.cylania.util.ArrayProxy;
import com.cylania.util.RequestState;

/**
 * The user's quote alerts: list, create, dismiss.
 */
public interface QuoteAlertService {
    QuoteAlert create(QuoteAlert quoteAlert);

    RequestState dismiss(QuoteAlert quoteAlert);

    ArrayProxy<QuoteAlert> fetch();
}
