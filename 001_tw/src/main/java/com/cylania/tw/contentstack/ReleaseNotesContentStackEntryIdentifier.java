/*
 * Identifies five release notes entries and parses one into a ReleaseNotesMobileEntry keyed by
 * version. The parser reads each release_note child and builds a FeatureReleaseNote for every
 * single_feature under it. It stores that list under the note's version_number. It returns null
 * when the source, uid or title is missing, and all five constants share this one TYPE and parser.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

public enum ReleaseNotesContentStackEntryIdentifier implements ContentStackEntryIdentifier<ReleaseNotesMobileEntry> {

    ANDROID("bltb7b3c8e071e6e2f1"),
    IPHONE("blt9d2ea68e984e65ea"),
    IPAD("blt6606aef0c8a4330b"),
    TASTYIG_ANDROID("bltab12a88127dcd9ae"),
    TASTYIG_IPHONE("blt5362c16a96754fe3"),
    ;

    public static final ContentStackContentType<ReleaseNotesMobileEntry> TYPE = new ContentStackContentType<ReleaseNotesMobileEntry>() {
        @Override
        public String getIdentifier() {
            return "release_notes_mobile";
        }

        @Override
        public Function<SourceHelper, ReleaseNotesMobileEntry> getParser() {
            return ReleaseNotesContentStackEntryIdentifier::parse;
        }

    };

    static ReleaseNotesMobileEntry parse(final SourceHelper entry) {
        if (entry == null) return null;
        // A HashMap does not keep source order, so callers cannot use iteration order to tell
        // versions apart.
        HashMap<String, List<FeatureReleaseNote>> releaseNotes = new HashMap<>();
        if (entry.getChildren("release_note") != null) {
           entry.getChildren("release_note").forEach(notes -> {
               String versionNumber = notes.get("version_number");
               // A version with no single_feature children maps to an empty list instead of being
               // left out.
               List<FeatureReleaseNote> featureReleaseNotes = new ArrayList<>();
               if (notes.getChildren("single_feature") != null) {
                  notes.getChildren("single_feature").forEach(feature ->
                      featureReleaseNotes.add(new FeatureReleaseNote(feature)));
               }
               // Notes without a version are dropped. A repeated version keeps only the features
               // of its last occurrence; for example, two notes for 5.1 leave only the second
               // note's list.
               if (versionNumber != null) {
                   releaseNotes.put(versionNumber, featureReleaseNotes);
               }
           });
        }
        String uid = entry.getString("uid");
        String title = entry.getString("title");
        if (uid == null || title == null) {
            return null;
        }

        return new ReleaseNotesMobileEntry(
            uid,
            title,
            releaseNotes
        );
    }

    private final String uid;

    ReleaseNotesContentStackEntryIdentifier(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public ContentStackContentType<ReleaseNotesMobileEntry> getContentType() {
        return TYPE;
    }

}
