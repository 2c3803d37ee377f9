/*
 * Applies market metrics messages from the streamer to quotes held by QuoteService. accept reads
 * the symbol from the body's data child, parses it into a Security and picks a path. A futures
 * symbol updates every related futures quote, and any other symbol updates only a matching
 * underlying quote. The same data node is passed to TwMarketMetricsParser in each case.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.StreamerMessage;
import com.cylania.service.QuoteService;
import com.cylania.trade.model.FuturesQuote;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.parser.TwMarketMetricsParser;

import dagger.Reusable;

import java.util.Collection;
import java.util.function.Consumer;

import javax.inject.Inject;

@Reusable
public class MarketMetricHandler implements Consumer<StreamerMessage> {

    private final QuoteService quoteService;
    private final TwMarketMetricsParser marketMetricsParser;

    @Inject
    public MarketMetricHandler(QuoteService quoteService,
                               TwMarketMetricsParser marketMetricsParser) {
        this.quoteService = quoteService;
        this.marketMetricsParser = marketMetricsParser;
    }

    @Override
    public void accept(StreamerMessage message) {
        SourceHelper messageBody = message.getBody();
        SourceHelper data = messageBody.getChild("data");
        String symbol = data.getString("symbol");
        Security security = TwSymbolUtil.INSTANCE.parse(symbol);
        if(security.getAssetType().isFutures()) {
            // One message can update several quotes; if the service finds none, the loop does
            // nothing.
            Collection<FuturesQuote> relatedFuturesQuotes = quoteService.findRelatedFuturesQuotes(security);
            for(FuturesQuote relatedFuturesQuote : relatedFuturesQuotes) {
                marketMetricsParser.parse(relatedFuturesQuote, data);
            }
        } else {
            Quote quote = quoteService.peek(security);
            // A null result, or a quote of any type other than UnderlyingQuote, fails the
            // instanceof test, so the message is dropped.
            if(!(quote instanceof UnderlyingQuote)) {
                return;
            }
            UnderlyingQuote underlyingQuote = (UnderlyingQuote) quote;
            marketMetricsParser.parse(underlyingQuote, data);
        }

    }
}
