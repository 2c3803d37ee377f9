/*
 * Immutable data for one onboarding page, as read by the mobile onboarding parser. page is a boxed
 * Integer because the parser leaves it null when the source has no page field. The parser can also
 * keep a page that has a title but no number.
 */
package com.cylania.tw.contentstack;

public final class OnboardingEntry{

    private final Integer page;
    private final String title;
    private final String subtitle;
    private final String caption;
    private final String link;
    private final String linkedText;

    public OnboardingEntry(Integer page, String title, String subtitle, String caption, String link, String linkedText) {
        this.page = page;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.link = link;
        this.linkedText = linkedText;
    }

    public Integer getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCaption() {
        return caption;
    }

    public String getLink() {
        return link;
    }

    public String getLinkedText() {
        return linkedText;
    }
}
