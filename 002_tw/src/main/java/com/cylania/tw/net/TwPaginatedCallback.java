/*
 * Handles a successful HTTP reply to a paged request by parsing it into the PaginatedResponse
 * target with a caller-supplied element builder. Error and session handling come from the base
 * callback.
 */
package com.cylania.tw.net;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestStateParser;

import java.util.function.Function;

public class TwPaginatedCallback<T> extends BaseTwHttpCallback<PaginatedResponse<T>, T> {
    /**
     * Turns a SourceHelper into a T. It is stored only so it can be passed to
     * TwResponseParserUtil.parsePaginatedResponse on success.
     */
    private final Function<SourceHelper, T> creator;

    public TwPaginatedCallback(PaginatedResponse<T> target,
                               RequestStateParser<T, SourceHelper> responseParser,
                               InvalidSessionHandler invalidSessionHandler,
                               HttpExceptionHandler httpExceptionHandler,
                               JsonResponseConverter jsonResponseConverter,
                               Function<SourceHelper, T> creator) {
        super(target, responseParser, invalidSessionHandler, httpExceptionHandler,
                jsonResponseConverter);
        this.creator = creator;
    }


    @Override
    public void onSuccess(SourceHelper serverResponse) {
        // The target and parser come from the base class, set from the constructor arguments. This
        // call returns nothing, so results reach callers only through target.
        TwResponseParserUtil.parsePaginatedResponse(target, parser, serverResponse, creator);
    }
}
