/*
 * Singular HTTP callback whose success path hands the response, the target and the parser to
 * TwResponseParserUtil.parseBlob; construction and failure handling are inherited.
 */
package com.cylania.tw.net;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.RequestStateParser;

public class TwBlobHttpCallback<T> extends TwSingularHttpCallback<T> {

    public TwBlobHttpCallback(T target, RequestStateParser<T, SourceHelper> parser, JsonResponseConverter jsonResponseConverter, InvalidSessionHandler invalidSessionHandler, HttpExceptionHandler httpExceptionHandler) {
        // Arguments are passed through unchanged to the singular callback.
        super(target, parser, jsonResponseConverter, invalidSessionHandler, httpExceptionHandler);
    }

    /**
     * Replaces the inherited success handling entirely; super.onSuccess is not called.
     */
    @Override
    public void onSuccess(SourceHelper response) {
        TwResponseParserUtil.parseBlob(target, parser, response);
    }
}
