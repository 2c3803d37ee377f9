/*
 * Immutable holder for two security tokens and an authentication status. The onboarding check is
 * derived from that status alone.
 */
package com.cylania.tw.model;

public final class TastyFxCredentials {

    public enum AuthenticationStatus { AUTHENTICATED, ONBOARDING_INCOMPLETE }

    private final String accountSecurityToken;
    private final AuthenticationStatus authenticationStatus;
    private final String clientSecurityToken;

    public TastyFxCredentials(String accountSecurityToken, AuthenticationStatus authenticationStatus, String clientSecurityToken) {
        this.accountSecurityToken = accountSecurityToken;
        this.authenticationStatus = authenticationStatus;
        this.clientSecurityToken = clientSecurityToken;
    }

    public String getClientSecurityToken() {
        return clientSecurityToken;
    }

    public AuthenticationStatus getAuthenticationStatus() {
        return authenticationStatus;
    }

    public String getAccountSecurityToken() {
        return accountSecurityToken;
    }

    public boolean isOnboarded() {
        // Only AUTHENTICATED counts as onboarded; ONBOARDING_INCOMPLETE or a null status gives
        // false. Calling equals on the constant avoids a NullPointerException when the status is
        // null.
        return AuthenticationStatus.AUTHENTICATED.equals(authenticationStatus);
    }
}
