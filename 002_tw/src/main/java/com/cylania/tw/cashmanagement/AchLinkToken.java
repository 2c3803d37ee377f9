/*
 * Value object for an ACH link token returned by the server: the request id, when the token
 * expires, and the token string itself. All fields are final and set only by the constructor. Two
 * tokens with the same request id compare equal even if their expirations or token strings differ.
 */
package com.cylania.tw.cashmanagement;

import java.util.Date;
import java.util.Objects;

public final class AchLinkToken {

    private final String requestId;

    private final Date expirationDateTime;

    private final String linkToken;

    public AchLinkToken(String requestId, Date expirationDateTime, String linkToken) {
        this.requestId = requestId;
        this.expirationDateTime = expirationDateTime;
        this.linkToken = linkToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public Date getExpirationDateTime() {
        return expirationDateTime;
    }

    public String getLinkToken() {
        return linkToken;
    }

    /** Tokens are identified by their request id only. */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AchLinkToken)) return false;

        AchLinkToken otherToken = (AchLinkToken) other;
        return Objects.equals(this.getRequestId(), otherToken.getRequestId());
    }

    @Override
    public int hashCode() {
        // Hashes the one field that equals compares, so equal tokens always share a hash code,
        // including when both ids are null.
        return Objects.hash(this.getRequestId());
    }
}
