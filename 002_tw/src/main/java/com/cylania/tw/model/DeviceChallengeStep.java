/*
 * Defines the two steps of a device challenge. Parsing and getValue both go through one shared
 * two-way mapping between each constant and its lowercase, underscore-separated string.
 */
package com.cylania.tw.model;

import com.cylania.util.BiMap;

public enum DeviceChallengeStep {

    SECURITY_QUESTION,
    OTP_VERIFICATION,
    ;

    private static final BiMap<DeviceChallengeStep, String> MAPPING = BiMap.enums(DeviceChallengeStep.class)
            .map(SECURITY_QUESTION, "security_question")
            .map(OTP_VERIFICATION, "otp_verification")
            .done();

    public static DeviceChallengeStep parse(String value) {
        return MAPPING.getKeyFor(value);
    }

    public String getValue() {
        return MAPPING.getValueFor(this);
    }

    public boolean isSecurityQuestion() {
        return SECURITY_QUESTION == this;
    }

    public boolean isOtpVerification() {
        return OTP_VERIFICATION == this;
    }

}
