/*
 * A mutable holder for one device challenge, with every field null until its setter is called.
 * Extending RequestState lets the same object report whether the challenge request has loaded or
 * failed, next to the data it got back.
 */
package com.cylania.tw.model;

import com.cylania.util.RequestState;

/**
 * A device challenge as the server describes it: the step the user is on, the question or the
 * one-time password channel, and the token that every follow-up request carries.
 */
public class TwDeviceChallenge extends RequestState {
    /**
     * Null until a response sets it; follow-up requests need it, so read it only after the
     * challenge has loaded.
     */
    private String challengeToken;
    /**
     * The step tells which of the other fields apply, and fields that belong to other steps can
     * stay null.
     */
    private DeviceChallengeStep step;
    private String question;
    /**
     * Device and location are kept as plain strings, exactly as they are set, with no parsing or
     * checks here.
     */
    private String device;
    private String location;
    private String email;
    private String phoneNumber;
    /**
     * The one-time password channel, typed with the same enum as the two-factor methods.
     */
    private TwTwoFactorMethodType otpType;
    /**
     * Boxed, so null can stand for a count that was never set; unboxing it without a null check
     * throws NullPointerException.
     */
    private Integer attemptsRemaining;

    public String getChallengeToken() {
        return challengeToken;
    }

    public void setChallengeToken(String challengeToken) {
        this.challengeToken = challengeToken;
    }

    public DeviceChallengeStep getStep() {
        return step;
    }

    public void setStep(DeviceChallengeStep step) {
        this.step = step;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public TwTwoFactorMethodType getOtpType() {
        return otpType;
    }

    public void setOtpType(TwTwoFactorMethodType otpType) {
        this.otpType = otpType;
    }

    public Integer getAttemptsRemaining() {
        return attemptsRemaining;
    }

    public void setAttemptsRemaining(Integer attemptsRemaining) {
        this.attemptsRemaining = attemptsRemaining;
    }
}
