// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.news;

import java.util.Date;

/**
 * A news headline from a news source: its headline, the key that identifies it at that source,
 * when it occurred and whom to attribute it to.
 */
public abstract class NewsItem {
    private final String headline;
    private final String key;
    private final Date occurredAt;
    private final String sourceAttribution;

    protected NewsItem(String headline, String key, Date occurredAt, String sourceAttribution) {
        this.headline = headline;
        this.key = key;
        this.occurredAt = occurredAt;
        this.sourceAttribution = sourceAttribution;
    }

    public String getHeadline() {
        return headline;
    }

    public String getKey() {
        return key;
    }

    public Date getOccurredAt() {
        return occurredAt;
    }

    public String getSourceAttribution() {
        return sourceAttribution;
    }
}
