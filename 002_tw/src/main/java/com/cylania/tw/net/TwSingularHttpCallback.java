/*
 * HTTP callback for requests whose result is a single object. On success the response is parsed
 * into the target by TwResponseParserUtil.parseSingular. On an error body, a parser that
 * implements TwHandlesErrorResponseParser handles the error itself; otherwise the base callback's
 * error parsing runs.
 */
package com.cylania.tw.net;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.parser.TwHandlesErrorResponseParser;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;

public class TwSingularHttpCallback<T> extends BaseTwHttpCallback<T, T> {
    /**
     * The first argument is stored as the base callback's target, which both onSuccess and
     * parseErrorJsonResponse pass to the parser.
     */
    public TwSingularHttpCallback(T marketQuote,
                                  RequestStateParser<T, SourceHelper> responseParser,
                                  JsonResponseConverter jsonResponseConverter,
                                  InvalidSessionHandler invalidSessionHandler,
                                  HttpExceptionHandler httpExceptionHandler) {
        super(marketQuote, responseParser, invalidSessionHandler, httpExceptionHandler,
                jsonResponseConverter);
    }

    @Override
    public void onSuccess(SourceHelper serverResponse) {
        TwResponseParserUtil.parseSingular(target, parser, serverResponse);
    }

    @Override
    protected void parseErrorJsonResponse(RequestState requestState, SourceHelper serverResponse) {
        // When the parser handles errors itself, the base error parsing is skipped entirely and
        // requestState is not used.
        if (parser instanceof TwHandlesErrorResponseParser) {
            ((TwHandlesErrorResponseParser) parser).parseError(target, serverResponse);
        } else {
            super.parseErrorJsonResponse(requestState, serverResponse);
        }
    }
}
