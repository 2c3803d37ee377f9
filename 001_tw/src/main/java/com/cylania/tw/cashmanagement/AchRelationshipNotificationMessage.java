/*
 * Fixed user-facing messages about the state of an ACH relationship, each pairing its display text
 * with a notification level; callers pick a constant and read its text, level and icon through the
 * NotificationMessage interface.
 */
package com.cylania.tw.cashmanagement;

import tasty.icon.FontIcon;
import tasty.ui.text.NotificationLevel;
import tasty.ui.text.NotificationMessage;

public enum AchRelationshipNotificationMessage implements NotificationMessage {

    APPROVED("Your ACH relationship has been approved.", NotificationLevel.SUCCESS),
    PENDING_STATUS_INFO("Your ACH relationship is processing. It should finish shortly.", NotificationLevel.INFO),
    CANCELLED("Your ACH relationship has been cancelled.", NotificationLevel.INFO),
    FAILED("Unable to approve account, please contact support.", NotificationLevel.FAILED),
    CREATE_TOKEN_FAILED("Unable to create link token", NotificationLevel.FAILED);

    private final String text;
    private final NotificationLevel level;

    AchRelationshipNotificationMessage(String text, NotificationLevel level) {
        this.text  = text;
        this.level = level;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public NotificationLevel getLevel() {
        return level;
    }

    @Override
    public FontIcon getIcon() {
        // The icon is not stored per constant but derived from the level, so constants that share
        // a level show the same icon.
        return level.getIcon();
    }

}
