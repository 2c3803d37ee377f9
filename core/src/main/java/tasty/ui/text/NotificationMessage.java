// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.ui.text;

import tasty.icon.FontIcon;

/**
 * A message shown to the user: its text, level and icon.
 */
public interface NotificationMessage {

    String getText();

    NotificationLevel getLevel();

    FontIcon getIcon();
}
