/*
 * Holds a trading user's profile, session token, two-factor method and device-challenge data in
 * mutable fields that setters fill in. Most values are plain fields. The external CRM id and the
 * regulatory domain instead live in BouleProperty holders keyed by the nested Property enum, and
 * they can be reached as property objects as well as through get and set. Request errors are
 * attached through setErrorContainer and detected with hasErrorDetails.
 */
package com.cylania.tw.model;

import com.cylania.boule.BouleProperty;
import com.cylania.boule.Key;
import com.cylania.model.ErrorContainer;
import com.cylania.model.HasDetailedErrors;
import com.cylania.trade.model.TradingUser;
import com.cylania.util.RequestState;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class TwUser extends RequestState implements HasDetailedErrors, TradingUser {

    private static final String IG_CUSTOMER_DOMAIN = "GBR";

    /**
     * Keys for the two values stored in BouleProperty holders rather than in plain fields.
     */
    public enum Property implements Key {
        externalCrmId,
        regulatoryDomain,
    }

    private String externalId;
    private String email;
    private String name;
    private String nickname;
    private String username;
    private String sessionToken;
    private TwTwoFactorMethod twoFactorMethod;
    private ErrorContainer errorContainer;
    /**
     * Both BouleProperty fields are created with this object as owner and with their Property key,
     * and their getters and setters delegate to get() and set().
     */
    private final BouleProperty<String> externalCrmId = new BouleProperty<>(this, Property.externalCrmId);
    private final BouleProperty<String> regulatoryDomain = new BouleProperty<>(this, Property.regulatoryDomain);
    private String challengeToken;
    /**
     * This is boxed so it can be null, and unboxing a null value would throw NullPointerException.
     */
    private Integer attemptsRemaining;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * The session id is the session token itself, with no separate field, so setSessionToken
     * changes what both getters return.
     */
    public String getSessionId() {
        return getSessionToken();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Returns true once a non-null error container has been set, and passing null to
     * setErrorContainer makes it false again.
     */
    public boolean hasErrorDetails() {
        return null != errorContainer;
    }

    public ErrorContainer getErrorContainer() {
        return errorContainer;
    }

    @Override
    public void setErrorContainer(final ErrorContainer errorContainer) {
        this.errorContainer = errorContainer;
    }

    public TwTwoFactorMethod getTwoFactorMethod() {
        return twoFactorMethod;
    }

    public void setTwoFactorMethod(TwTwoFactorMethod twoFactorMethod) {
        this.twoFactorMethod = twoFactorMethod;
    }

    public String getRegulatoryDomain() {
        return regulatoryDomain.get();
    }

    public void setRegulatoryDomain(String regulatoryDomain) {
        this.regulatoryDomain.set(regulatoryDomain);
    }

    public BouleProperty<String> regulatoryDomainProperty() {
        return regulatoryDomain;
    }

    /**
     * Calls equals on the constant rather than on the domain, so a null or unset regulatory domain
     * yields false instead of throwing.
     */
    @JsProperty
    public boolean isAtIg() {
        return IG_CUSTOMER_DOMAIN.equals(getRegulatoryDomain());
    }

    public String getExternalCrmId() {
        return externalCrmId.get();
    }

    public void setExternalCrmId(String externalCrmId) {
        this.externalCrmId.set(externalCrmId);
    }

    @JsMethod
    public BouleProperty<String> externalCrmIdProperty() {
        return externalCrmId;
    }

    public String getChallengeToken() {
        return challengeToken;
    }

    public void setChallengeToken(String challengeToken) {
        this.challengeToken = challengeToken;
    }

    public Integer getAttemptsRemaining() {
        return attemptsRemaining;
    }

    public void setAttemptsRemaining(Integer attemptsRemaining) {
        this.attemptsRemaining = attemptsRemaining;
    }
}
