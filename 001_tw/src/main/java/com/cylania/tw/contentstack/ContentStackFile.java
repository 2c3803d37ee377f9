/*
 * Immutable description of an asset file, copied once from a source object at construction, with
 * no later way to change it.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

/**
 * A file (asset) attached to an entry, read from its url, filename and content_type fields.
 */
public final class ContentStackFile {
    private final String url;
    private final String filename;
    private final String contentType;


    public ContentStackFile(SourceHelper sourceHelper) {
        this.url         = sourceHelper.getString("url");
        this.filename    = sourceHelper.getString("filename");
        // This key uses an underscore, unlike the hyphenated keys read by the other parsers.
        this.contentType = sourceHelper.getString("content_type");
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public String getContentType() {
        return contentType;
    }


    @Override
    public String toString() {
        // For debugging only: each value is wrapped in quotes, so a null field prints as null
        // inside quotes.
        return "ContentStackFile{url='" + url + "', filename='" + filename + "', contentType='" + contentType + "'}";
    }
}
