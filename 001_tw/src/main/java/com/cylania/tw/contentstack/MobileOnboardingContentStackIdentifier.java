/*
 * Identifies the mobile onboarding entry and turns it into an OnboardingEntries that holds the
 * usable pages. parse walks the pages children in source order and keeps a page only if it has a
 * page number or a title. Only after that does it check the entry's uid and title, and it returns
 * null when the source or either of those is missing.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.ArrayList;
import java.util.function.Function;

public enum MobileOnboardingContentStackIdentifier implements ContentStackEntryIdentifier<OnboardingEntries> {

    MOBILE_ONBOARDING("blt5008e489a8944a66"),
    ;

    public static final ContentStackContentType<OnboardingEntries> TYPE = new ContentStackContentType<OnboardingEntries>() {
        @Override
        public String getIdentifier() {
            return "mobile_onboarding";
        }

        @Override
        public Function<SourceHelper, OnboardingEntries> getParser() {
            return MobileOnboardingContentStackIdentifier::parse;
        }

    };

    static OnboardingEntries parse(final SourceHelper entry) {
        if (entry == null) return null;
        // The order follows the pages array and nothing sorts by page number; for example, a page
        // numbered 3 that is listed first stays first.
        ArrayList<OnboardingEntry> onboardingEntries = new ArrayList<>();
        if (entry.getChildren("pages") != null) {
            entry.getChildren("pages").forEach(page -> {
                // getInt is called only when the field exists, so a page without the field gets a
                // null number.
                Integer number = page.hasField("page") ? page.getInt("page") : null;
                String title1 = page.get("title");
                String subtitle = page.get("subtitle");
                String caption = page.get("caption");
                String link = page.get("link");
                String linkText = page.get("linked_text");
                // A page with neither a number nor a title is skipped. A page with only a title is
                // kept with a null page number.
                if (number != null || title1 != null){
                    OnboardingEntry onboardingEntry = new OnboardingEntry(number,
                            title1,
                            subtitle,
                            caption,
                            link,
                            linkText);
                    onboardingEntries.add(onboardingEntry);
                }
            });
        }
        String uid = entry.getString("uid");
        String title = entry.getString("title");

        // Pages that were already parsed are discarded when uid or title is missing.
        if (uid == null || title == null)
            return null;

        return new OnboardingEntries(
                uid,
                title,
                onboardingEntries
        );
    }

    private final String uid;

    MobileOnboardingContentStackIdentifier (String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public ContentStackContentType<OnboardingEntries> getContentType() {
        return TYPE;
    }

}
