/*
 * An ACH relationship resource whose status sits in an observable property that listeners can
 * watch, while every other field is a plain value set by its setter. Each is-check compares the
 * status with one constant, and hasCompletedRelationship combines the inherited id with the
 * PRE_SEND check. Approval progress is kept in two separate fields, an attempt count and a limit
 * flag, which nothing in this class keeps in step.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.tw.model.TwResource;

import tasty.common.util.StringUtil;

/**
 * ACH relationship resource. Only status is an observable property; the other fields are plain
 * values with no change notification.
 */
public class AchRelationship extends TwResource {

    /**
     * The key list holds only status, matching the one property built from it; a new observable
     * field would need its own constant here.
     */
    public enum Property implements Key {status}

    /**
     * Wrapped so listeners on getStatusProperty() see every setStatus call.
     */
    private final BouleReadOnlyWrapperProperty<AchRelationshipStatus> status = new BouleReadOnlyWrapperProperty<>(this, Property.status);

    private String accountNumber;

    private String bankAccountNumberMask;

    private String externalAccountNumber;

    private String externalAccountType;

    private String nickname;

    /**
     * Null until set; nothing in this class supplies a default.
     */
    private AchApprovalMethod approvalMethod;

    /**
     * Starts at 0 and is never compared with maxApprovalAttempts here, so the two can disagree,
     * for example a count of 3 while the flag is still false.
     */
    private int approvalAttemptsCount;

    /**
     * A flag for having reached the attempt limit, not a count. The count is
     * approvalAttemptsCount.
     */
    private boolean maxApprovalAttempts;

    private String cancellationComment;

    private ExternalInstitution externalInstitution;

    /**
     * These status checks all return false when status is null.
     */
    public boolean isApproved() {
        return getStatus() == AchRelationshipStatus.APPROVED;
    }

    public boolean isPending() {
        return getStatus() == AchRelationshipStatus.PENDING;
    }

    public boolean isPreSend() {
        return getStatus() == AchRelationshipStatus.PRE_SEND;
    }

    public boolean isIdentityFail() {
        return getStatus() == AchRelationshipStatus.IDENTITY_FAIL;
    }

    public boolean isRejected() {
        return getStatus() == AchRelationshipStatus.REJECTED;
    }

    /**
     * Matches only PREVIOUS_ACH_RETURNED_R10, even though the method name is shorter than the
     * constant's.
     */
    public boolean isPreviousAchReturned() {
        return getStatus() == AchRelationshipStatus.PREVIOUS_ACH_RETURNED_R10;
    }

    /**
     * Requires both a non-empty id and PRE_SEND status, so an APPROVED relationship returns false
     * here.
     */
    public boolean hasCompletedRelationship() {
        // For example, id "r1" with status PRE_SEND gives true, while the same id with status
        // PENDING, or status PRE_SEND with an empty id, gives false.
        return StringUtil.isPresent(id) && isPreSend();
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public AchApprovalMethod getApprovalMethod() {
        return approvalMethod;
    }

    public void setApprovalMethod(AchApprovalMethod approvalMethod) {
        this.approvalMethod = approvalMethod;
    }

    /**
     * Read-only view. The status can change only through setStatus.
     */
    public ReadOnlyProperty<AchRelationshipStatus> getStatusProperty() {
        return status.getReadOnlyProperty();
    }

    /**
     * Examples:  PRE_SEND , REJECTED , PENDING , APPROVED , CANCELED , IDENTITY_FAIL , PREVIOUS_ACH_RETURNED_R10
     */
    public AchRelationshipStatus getStatus() {
        // Reads the wrapper's current value, so it matches what listeners on getStatusProperty
        // were last told.
        return status.get();
    }

    public void setStatus(AchRelationshipStatus status) {
        // Setting through the wrapper is what lets listeners hear the change. Passing null makes
        // every is-check return false.
        this.status.set(status);
    }

    public String getCancellationComment() {
        return cancellationComment;
    }

    public void setCancellationComment(String cancellationComment) {
        this.cancellationComment = cancellationComment;
    }

    public String getExternalAccountNumber() {
        return externalAccountNumber;
    }

    public void setExternalAccountNumber(String externalAccountNumber) {
        this.externalAccountNumber = externalAccountNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getApprovalAttemptsCount() {
        return approvalAttemptsCount;
    }

    public void setApprovalAttemptsCount(int approvalAttemptsCount) {
        this.approvalAttemptsCount = approvalAttemptsCount;
    }

    public boolean isMaxApprovalAttempts() {
        return maxApprovalAttempts;
    }

    public void setMaxApprovalAttempts(boolean maxApprovalAttempts) {
        this.maxApprovalAttempts = maxApprovalAttempts;
    }

    public String getBankAccountNumberMask() {
        return bankAccountNumberMask;
    }

    /**
     * Holds the masked form of the bank account number, kept apart from externalAccountNumber.
     */
    public void setBankAccountNumberMask(String bankAccountNumberMask) {
        this.bankAccountNumberMask = bankAccountNumberMask;
    }

    public ExternalInstitution getExternalInstitution() {
        return externalInstitution;
    }

    public void setExternalInstitution(ExternalInstitution externalInstitution) {
        this.externalInstitution = externalInstitution;
    }

    public String getExternalAccountType() {
        return externalAccountType;
    }
    /**
     * A free-form string rather than an enum, so whatever value arrives is stored unchanged.
     */
    public void setExternalAccountType(String externalAccountType) {
        this.externalAccountType = externalAccountType;
    }
}
