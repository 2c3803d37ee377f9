// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.trade.model.Security;

/**
 * Turns a price of a security into text.
 */
public interface PriceFormatter {

    String toString(double price, Security security);
}
