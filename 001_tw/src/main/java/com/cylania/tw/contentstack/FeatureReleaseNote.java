/*
 * Describes one feature inside a release note: a title, a summary, an optional demo file and an
 * optional action link. It can be built from plain values, or directly from a feature source node,
 * which is how the release notes parser creates each one.
 */
package com.cylania.tw.contentstack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.mapping.SourceHelper;

public final class FeatureReleaseNote {
    private final String               featureTitle;
    private final String               featureSummary;
    private final ContentStackFile     featureDemo;
    private final String               actionUrl;


    public FeatureReleaseNote(final String featureTitle, final String featureSummary,
                              final ContentStackFile featureDemo, final String actionUrl) {
        this.featureTitle   = featureTitle;
        this.featureSummary = featureSummary;
        this.featureDemo    = featureDemo;
        this.actionUrl      = actionUrl;
    }

    /**
     * The video child is looked up twice. When it is absent the demo stays null, instead of a
     * ContentStackFile being built around a null node.
     */
    public FeatureReleaseNote(@NonNull SourceHelper sourceHelper) {
        this(
            sourceHelper.getString("feature_title"),
            sourceHelper.getString("feature_summary"),
            sourceHelper.getChild("video") == null
                ? null
                : new ContentStackFile(sourceHelper.getChild("video")),
            sourceHelper.getString("action_url")
        );
    }

    public String getFeatureTitle() {
        return this.featureTitle;
    }

    public String getFeatureSummary() {
        return this.featureSummary;
    }

    @Nullable
    public ContentStackFile getFeatureDemo() {
        return this.featureDemo;
    }

    @Nullable
    public String getActionUrl() {
        return this.actionUrl;
    }


    /**
     * The three string fields are wrapped in single quotes but featureDemo is not; it prints
     * through ContentStackFile's own toString. Null fields appear as null.
     */
    @Override
    public String toString() {
        return "FeatureReleaseNote{" +
            "featureTitle='" + featureTitle + '\'' +
            ", featureSummary='" + featureSummary + '\'' +
            ", featureDemo=" + featureDemo +
            ", actionUrl='" + actionUrl + '\'' +
            '}';
    }
}
