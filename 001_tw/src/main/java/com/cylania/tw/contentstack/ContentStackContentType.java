package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.function.Function;

/**
 * A content type: its identifier in request paths and the parser of one of its entries.
 */
public interface ContentStackContentType<T extends ContentStackEntry> {

    String getIdentifier();

    Function<SourceHelper, T> getParser();

}
