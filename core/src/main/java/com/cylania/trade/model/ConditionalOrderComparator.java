// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

public enum ConditionalOrderComparator {
    gte, lte
}
