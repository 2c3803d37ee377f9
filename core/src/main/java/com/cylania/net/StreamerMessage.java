// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import com.cylania.mapping.SourceHelper;

/**
 * One message pushed by a streamer, its JSON body parsed.
 */
public class StreamerMessage {
    private final SourceHelper body;

    public StreamerMessage(SourceHelper body) {
        this.body = body;
    }

    public SourceHelper getBody() {
        return body;
    }
}
