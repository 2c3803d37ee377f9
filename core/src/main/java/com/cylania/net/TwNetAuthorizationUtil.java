// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.net;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Values of the one-time-password response header that ask for a second factor.
 */
public final class TwNetAuthorizationUtil {
    public static final List<String> AUTHORIZATION_REQUIRED_RESPONSES = Collections.unmodifiableList(
            Arrays.asList("required; sms", "required; authenticator", "required; email"));

    private TwNetAuthorizationUtil() {
    }
}
