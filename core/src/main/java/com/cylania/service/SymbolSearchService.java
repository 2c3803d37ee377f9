// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.model.SymbolSearchResults;

public interface SymbolSearchService {
    SymbolSearchResults search(String query);
}
