// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.common.util;

import java.util.Locale;
import java.util.regex.Pattern;

public final class StringUtil {

    private static final Pattern CAMEL_HUMP = Pattern.compile("([a-z\\d])([A-Z])");
    private static final Pattern SEPARATORS = Pattern.compile("[\\s_]+");

    private StringUtil() {
    }

    /**
     * True for a string with at least one non-blank character.
     */
    public static boolean isPresent(String value) {
        return null != value && !value.trim().isEmpty();
    }

    /**
     * True for null, empty or blank.
     */
    public static boolean isEmpty(String value) {
        return !isPresent(value);
    }

    /**
     * "someName", "some_name" and "Some Name" all give "some-name".
     */
    public static String dasherize(String value) {
        if (null == value) {
            return null;
        }
        String split = CAMEL_HUMP.matcher(value).replaceAll("$1-$2");
        return SEPARATORS.matcher(split).replaceAll("-").toLowerCase(Locale.ROOT);
    }

    /**
     * Whether input, as typed so far, fits pattern: empty input fits, anything else must match
     * pattern as a whole.
     */
    public static boolean isRegexMatchForInput(Pattern pattern, String input) {
        return null == input || input.isEmpty() || pattern.matcher(input).matches();
    }
}
