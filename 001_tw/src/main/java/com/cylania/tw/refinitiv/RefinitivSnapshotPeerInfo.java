/*
 * Holds a company's peer classification as four text values. The constructor passes each argument
 * through NullSafeUtil.orDefault with "--" as the default, and the getters return the stored
 * strings. RefinitivSnapshotPeerInfoParser.parse builds instances from the "peer-info" source
 * object.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import tasty.common.util.NullSafeUtil;

public final class RefinitivSnapshotPeerInfo {
    private final String thomsonReutersBusinessClassification;
    private final String reutersBusinessSectorScheme;
    private final String industry;
    private final String sector;

    public RefinitivSnapshotPeerInfo(final String thomsonReutersBusinessClassification,
                                     final String reutersBusinessSectorScheme,
                                     final String industry,
                                     final String sector) {
        // None of the four fields is numerically formatted; each goes only through orDefault, so
        // the text is kept as the source gave it.
        this.thomsonReutersBusinessClassification = NullSafeUtil.orDefault(thomsonReutersBusinessClassification, "--");
        this.reutersBusinessSectorScheme = NullSafeUtil.orDefault(reutersBusinessSectorScheme, "--");
        this.industry = NullSafeUtil.orDefault(industry, "--");
        this.sector = NullSafeUtil.orDefault(sector, "--");
    }

    /**
     * The getters do no work on read and return the values fixed in the constructor.
     */
    public @NonNull String getThomsonReutersBusinessClassification() {
        return thomsonReutersBusinessClassification;
    }

    public @NonNull String getReutersBusinessSectorScheme() {
        return reutersBusinessSectorScheme;
    }

    public @NonNull String getIndustry() {
        return industry;
    }

    public @NonNull String getSector() {
        return sector;
    }
}
