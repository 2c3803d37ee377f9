/*
 * HTTP callback that fills an array-like request-state target with parsed items from a JSON
 * response.
 */
package com.cylania.tw.net;

import com.cylania.boule.BouleArray;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;

import java.util.function.Function;

/**
 * R plays two roles at once: the BouleArray that receives items and the RequestState that reports
 * the result.
 */
public class TwBouleArrayCallback<T, R extends RequestState & BouleArray<T>> extends BaseTwHttpCallback<R, T> {

    /**
     * Builds one empty item from each source element; the parser then fills it.
     */
    private final Function<SourceHelper, T> creator;

    public TwBouleArrayCallback(R target,
                                RequestStateParser<T, SourceHelper> parser,
                                InvalidSessionHandler invalidSessionHandler,
                                HttpExceptionHandler httpExceptionHandler,
                                JsonResponseConverter jsonResponseConverter,
                                Function<SourceHelper, T> creator) {
        super(target, parser, invalidSessionHandler, httpExceptionHandler, jsonResponseConverter);
        this.creator = creator;
    }

    @Override
    public void onSuccess(SourceHelper response) {
        // target is passed twice, once as the collection to add items to and once as the state
        // that records success or failure.
        TwResponseParserUtil.parseItems(target, target, parser, response, creator);
    }
}
