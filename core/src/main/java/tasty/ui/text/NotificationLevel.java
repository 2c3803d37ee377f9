// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.ui.text;

import tasty.icon.FontIcon;

/**
 * How a notification reads: each level has its icon.
 */
public enum NotificationLevel {
    SUCCESS(FontIcon.CHECK_CIRCLE),
    INFO(FontIcon.INFO_CIRCLE),
    FAILED(FontIcon.ALERT_CIRCLE);

    private final FontIcon icon;

    NotificationLevel(FontIcon icon) {
        this.icon = icon;
    }

    public FontIcon getIcon() {
        return icon;
    }
}
