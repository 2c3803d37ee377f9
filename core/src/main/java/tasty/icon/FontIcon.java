// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.icon;

/**
 * The glyphs of the icon font that messages show.
 */
public enum FontIcon {
    CHECK_CIRCLE, INFO_CIRCLE, ALERT_CIRCLE
}
