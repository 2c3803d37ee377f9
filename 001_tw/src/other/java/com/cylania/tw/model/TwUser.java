/*
 * Session user model that holds identity strings, a session token, a two-factor method and an
 * error container. It exposes the regulatory domain and external CRM id as observable
 * BouleProperty values. The other fields are plain, so only changes to those two properties reach
 * listeners. isAtIg derives a flag from the regulatory domain by comparing it with a fixed code.
 * getSessionId is an alias for the session token, so both always read the same field.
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

	/**
	 * Compared by isAtIg against the regulatory domain with an exact, case-sensitive match.
	 */
	private static final String IG_CUSTOMER_DOMAIN = "GBR";

	private String externalId;

	private String email;
	private String name;
	private String nickname;
	private String username;

	private String sessionToken;

	private TwTwoFactorMethod twoFactorMethod;

	/**
	 * A plain field, unlike the BouleProperty used for the two properties below, so setting it
	 * notifies nobody.
	 */
	private ErrorContainer errorContainer;

	public static enum Property implements Key {
		externalCrmId, regulatoryDomain
	}

	/**
	 * Both properties are bound to this object under their Property keys, and the getters, setters
	 * and property accessors share the same instance.
	 */
	private final BouleProperty<String> externalCrmId = new BouleProperty<>(this,Property.externalCrmId);
	private final BouleProperty<String> regulatoryDomain = new BouleProperty<>(this,Property.regulatoryDomain);


	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * Returns the same value as getSessionToken, so setting the token also changes the session id.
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

	public boolean hasErrorDetails() {
		// True whenever any container is set, even one with no entries, and false only when it is
		// null.
		return null != errorContainer;
	}

	public ErrorContainer getErrorContainer() {
		return errorContainer;
	}

	@Override
	public void setErrorContainer(ErrorContainer errorContainer) {
		this.errorContainer = errorContainer;
	}

	public TwTwoFactorMethod getTwoFactorMethod() {
		return twoFactorMethod;
	}

	public void setTwoFactorMethod(TwTwoFactorMethod twoFactorMethod) {
		this.twoFactorMethod = twoFactorMethod;
	}

	public String getRegulatoryDomain() {
		return this.regulatoryDomain.get();
	}

	public void setRegulatoryDomain(String regulatoryDomain) {
		this.regulatoryDomain.set(regulatoryDomain);
	}

	public BouleProperty<String> regulatoryDomainProperty() {
		return this.regulatoryDomain;
	}

	@JsProperty
	public boolean isAtIg() {
		// The constant is on the left of equals, so a null domain gives false rather than an
		// exception. For example, "GBR" gives true, while "gbr" or "USA" gives false.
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

}
