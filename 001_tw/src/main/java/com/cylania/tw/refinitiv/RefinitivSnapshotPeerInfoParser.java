/*
 * Reads the "peer-info" child of a source record and passes its four string fields, in order, to
 * the RefinitivSnapshotPeerInfo constructor.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivSnapshotPeerInfoParser {
    $;

    static RefinitivSnapshotPeerInfo parse(final SourceHelper source) {
        // A missing "peer-info" field yields null, so callers must check for null.
        if (!source.hasField("peer-info")) {
            return null;
        }
        final SourceHelper peerInfo = source.getChild("peer-info");
        return new RefinitivSnapshotPeerInfo(
                peerInfo.getString("thomson-reuters-business-classification"),
                peerInfo.getString("reuters-business-sector-scheme"),
                peerInfo.getString("industry"),
                peerInfo.getString("sector")
        );
    }
}
