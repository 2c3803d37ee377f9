/*
 * Parsed mobile onboarding entry: the base uid and title, plus the pages list, which is stored and
 * returned by reference.
 */
package com.cylania.tw.contentstack;

import java.util.List;

public final class OnboardingEntries extends ContentStackEntry {

    private final List<OnboardingEntry> entries;

    public OnboardingEntries(String uid, String title, List<OnboardingEntry> entries) {
        super(uid, title);
        this.entries = entries;
    }

    public List<OnboardingEntry> getEntries() {
        return entries;
    }
}
