/*
 * Holds one ACH relationship for an account as a mutable bean that the schema deserializer fills
 * through its setters and that the service sends and updates. Status is the only value also
 * exposed as an observable property. The is-predicates each test that status by identity, so a
 * null status makes every one of them false. The other fields are plain storage with no checks.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.tw.model.TwResource;

import tasty.common.util.StringUtil;

public class AchRelationship extends TwResource {

	/**
	 * Key that names the status property handed to the wrapper below; status is its only entry.
	 */
	public enum Property implements Key {status}

	/**
	 * Follows status: setStatus sets both, so listeners see every status change.
	 */
	private final BouleReadOnlyWrapperProperty<AchRelationshipStatus> statusProperty = new BouleReadOnlyWrapperProperty<>(this, Property.status);

	/**
	 * Each predicate below compares status against one constant; none of them looks at id or
	 * approval attempts.
	 */
	public boolean isApproved() {
		return status == AchRelationshipStatus.APPROVED;
	}
	
	public boolean isPending() {
		return status == AchRelationshipStatus.PENDING;
	}
	
	public boolean isPreSend() {
		return status == AchRelationshipStatus.PRE_SEND;
	}
	
	public boolean isIdentityFail() {
		return status == AchRelationshipStatus.IDENTITY_FAIL;
	}
	
	public boolean isRejected() {
		return status == AchRelationshipStatus.REJECTED;
	}
	
	public boolean isPreviousAchReturned() {
		return status == AchRelationshipStatus.PREVIOUS_ACH_RETURNED_R10;
	}
	
	/**
	 * True only when id passes StringUtil.isPresent and the status is PRE_SEND; if either fails,
	 * for example a PRE_SEND relationship with no id yet, the result is false.
	 */
	public boolean hasCompletedRelationship() {
		return StringUtil.isPresent(id) && isPreSend();
	}

	private String accountNumber;
	private AchApprovalMethod approvalMethod;
	private String extRelationshipId;
	private AchRelationshipStatus status;
	private String cancellationComment;
	private String externalAccountId;
	private String externalAccountType;
	private String externalAccountNumber;
	private String institutionType;
	private String nickname;
	private String publicToken;
	private String bankRoutingNumber;
	private String bankAccount;
	private String bankAccountOwnerName;
	private String bankAccountNumberMask;
	/**
	 * Defaults to 0, and maxApprovalAttempts defaults to false, until a setter or the deserializer
	 * supplies values; nothing here links the two.
	 */
	private int approvalAttemptsCount;
	private boolean maxApprovalAttempts;
	private BankAccountType bankAccountType;
	
	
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
	public String getExtRelationshipId() {
		return extRelationshipId;
	}
	public void setExtRelationshipId(String extRelationshipId) {
		this.extRelationshipId = extRelationshipId;
	}
	public AchRelationshipStatus getStatus() {
		return status;
	}
	/**
	 * The field is assigned before the property, so if listeners run during set, getStatus already
	 * returns the new value. Writing the field any other way would skip the property and leave
	 * listeners with the old status.
	 */
	public void setStatus(AchRelationshipStatus status) {
		this.status = status;
		statusProperty.set(status);
	}
	/**
	 * Returns a read-only view, so callers can observe status but can change it only through
	 * setStatus.
	 */
	public ReadOnlyProperty<AchRelationshipStatus> getStatusProperty() {
		return statusProperty.getReadOnlyProperty();
	}
	public String getCancellationComment() {
		return cancellationComment;
	}
	public void setCancellationComment(String cancellationComment) {
		this.cancellationComment = cancellationComment;
	}
	public String getExternalAccountId() {
		return externalAccountId;
	}
	public void setExternalAccountId(String externalAccountId) {
		this.externalAccountId = externalAccountId;
	}
	public String getExternalAccountType() {
		return externalAccountType;
	}
	public void setExternalAccountType(String externalAccountType) {
		this.externalAccountType = externalAccountType;
	}
	public String getExternalAccountNumber() {
		return externalAccountNumber;
	}
	public void setExternalAccountNumber(String externalAccountNumber) {
		this.externalAccountNumber = externalAccountNumber;
	}
	public String getInstitutionType() {
		return institutionType;
	}
	public void setInstitutionType(String institutionType) {
		this.institutionType = institutionType;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPublicToken() {
		return publicToken;
	}
	public void setPublicToken(String publicToken) {
		this.publicToken = publicToken;
	}
	public String getBankRoutingNumber() {
		return bankRoutingNumber;
	}
	public void setBankRoutingNumber(String bankRoutingNumber) {
		this.bankRoutingNumber = bankRoutingNumber;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	public String getBankAccountOwnerName() {
		return bankAccountOwnerName;
	}
	public void setBankAccountOwnerName(String bankAccountOwnerName) {
		this.bankAccountOwnerName = bankAccountOwnerName;
	}
	public String getBankAccountNumberMask() {
		return bankAccountNumberMask;
	}
	public void setBankAccountNumberMask(String bankAccountNumberMask) {
		this.bankAccountNumberMask = bankAccountNumberMask;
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
	public BankAccountType getBankAccountType() {
		return bankAccountType;
	}
	public void setBankAccountType(BankAccountType bankAccountType) {
		this.bankAccountType = bankAccountType;
	}
	
}
