/*
 * Holds one release-notes content entry whose notes are grouped by version string, with each
 * version mapping to a list of FeatureReleaseNote objects. Callers fetch one version's list
 * through getNotesForRelease. toString renders uid, title and the whole map, relying on each
 * note's own toString.
 */
package com.cylania.tw.contentstack;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public final class ReleaseNotesMobileEntry extends ContentStackEntry {

    /**
     * toString tolerates a null map, but getNotesForRelease dereferences it directly, so lookups
     * need a non-null map.
     */
    private final Map<String, List<FeatureReleaseNote>> notes;

    public ReleaseNotesMobileEntry(String uid, String title, Map<String, List<FeatureReleaseNote>> notes) {
        super(uid, title);
        this.notes = notes;
    }

    /**
     * @return Get notes for a specific version. NULL if that version is not found.
     */
    @Nullable
    public List<FeatureReleaseNote> getNotesForRelease(String version) {
        // Returns the stored list itself, and returns null both for an unknown version and for a
        // version mapped to null.
        return notes.get(version);
    }

    @Override
    public String toString() {

        //==== Build Object
        final StringBuilder builder = new StringBuilder();
        // Produces text such as ReleaseNotesMobileEntry{uid='u', title='t', notes={1.0=[a, b],
        // 1.1=[]}}, with versions in the map's own iteration order.
        builder.append("ReleaseNotesMobileEntry{")
                .append("uid='").append(getUid()).append('\'')
                .append(", title='").append(getTitle()).append('\'');

        //==== Notes
        {
            builder.append(", notes={");

            if (null != notes) {
                // The flag makes ", " appear only before the second and later versions, so two
                // versions render as "1.0=[...], 1.1=[...]".
                boolean first = true;
                for (Map.Entry<String, List<FeatureReleaseNote>> entry: notes.entrySet()) {

                    //==== In-between Separators
                    if (!first) {
                        builder.append(", ");
                    }
                    first = false;

                    //==== Version, Child Notes
                    builder.append(entry.getKey()).append("=").append("[");

                    final List<FeatureReleaseNote> versionNotes = entry.getValue();
                    // A null list for a version prints as empty brackets, the same as an empty
                    // list.
                    if (null != versionNotes) {
                        boolean firstVersionNote = true;
                        for (FeatureReleaseNote note: versionNotes) {

                            //==== In-between Separators
                            if (!firstVersionNote) {
                                builder.append(", ");
                            }
                            firstVersionNote = false;

                            //==== Value
                            builder.append(note);
                        }
                    }

                    builder.append("]");
                }
            } else {
                // A null map renders as notes={null}, which differs from an empty map's notes={}.
                builder.append("null");
            }

            builder.append("}");
        }

        //==== Close Builder
        builder.append("}");
        return builder.toString();
    }
}
