/*
 * Turns cash-management actions on an account into asynchronous HTTP calls and parses the replies
 * into model objects. Every request path starts with account-number and an account value, then
 * adds resource segments. Calls that act on an existing relationship or transfer pass the reply
 * through a deserializer updater built from that same object, while the index calls parse fresh
 * lists. Both dependencies come in through the constructor, and the class keeps no other state.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.json.JsonBuilder;
import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.trade.model.Account;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

@Reusable
public class CashManagementService {

	/**
	 * Path segments shared by the calls below; ACCOUNT_NUMBER comes first in every request path
	 * built here.
	 */
	public static final String ACH_RELATIONSHIPS = "ach-relationships";
	public static final String ACCOUNT_NUMBER = "account-number";
	
	private final TwHttpClient httpClient;
	private final JsonBuilderFactory jsonBuilderFactory;
	
	@Inject
	public CashManagementService(TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
		this.httpClient = httpClient;
		this.jsonBuilderFactory = jsonBuilderFactory;
	}
	
	// -----------------------------------------------------------------------------------------------         
	// ACH Relationships
    // -----------------------------------------------------------------------------------------------   
	
	public WrappedRequestState<AchRelationship> createAchRelationship(final AchRelationship achRelationship) {
		// Serializes every schema field of the relationship as the request body.
		final JsonBuilder json = AchRelationshipDeSer.INSTANCE.serialize(achRelationship, jsonBuilderFactory);
		// Posts to account-number/{accountNumber}/ach-relationships; toUpdater receives the
		// caller's instance, and the result of that updater becomes the request's value.
		return httpClient.createAsync2Parse(json, ACCOUNT_NUMBER, achRelationship.getAccountNumber(), ACH_RELATIONSHIPS)
				.thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
	}
	
	public WrappedRequestState<List<AchRelationship>> fetchAchRelationships(final Account account) {
		// Takes the account-number path value from the Account's accountId, whereas the other
		// calls read accountNumber from the model object.
		return httpClient.indexAsync2Parse(AchRelationshipDeSer.INSTANCE, ACCOUNT_NUMBER, account.getAccountId(), ACH_RELATIONSHIPS);
	}

	public WrappedRequestState<AchRelationship> cancelAchRelationship(final AchRelationship achRelationship, final String reason) {
		// The reason goes in a comment field, and the PATCH goes to ach-relationships/{id}/cancel,
		// so the relationship must already carry its id.
		final JsonObjectBuilder json = jsonBuilderFactory.createObject().add("comment", reason);
		return httpClient.patchAsync2Parse(json, ACCOUNT_NUMBER, achRelationship.getAccountNumber(), ACH_RELATIONSHIPS, achRelationship.getId(), "cancel")
				.thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
	}
	
	public WrappedRequestState<AchRelationship> show(final AchRelationship achRelationship) {
		return httpClient.showAsync2Parse(ACCOUNT_NUMBER, achRelationship.getAccountNumber(), ACH_RELATIONSHIPS, achRelationship.getId())
				.thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
	}
	
	public WrappedRequestState<AchRelationship> submitAchMicroDeposits(final AchRelationship achRelationship, final double amountOne, final double amountTwo) {
		// The two amounts are sent as doubles under amount-one and amount-two to
		// ach-relationships/{id}/approval; their values are not checked here.
		final JsonObjectBuilder json = jsonBuilderFactory.createObject().put("amount-one", amountOne).put("amount-two", amountTwo);
		return httpClient.createAsync2Parse(json, ACCOUNT_NUMBER, achRelationship.getAccountNumber(), ACH_RELATIONSHIPS, achRelationship.getId(), "approval")
				.thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
	}
	
	public WrappedRequestState<AchRelationship> reissueMicroDeposits(final AchRelationship achRelationship) {
		// Sends an empty JSON object to ach-relationships/{id}/reissue; only the path selects the
		// action.
		return httpClient.createAsync2Parse(jsonBuilderFactory.createObject(), ACCOUNT_NUMBER, achRelationship.getAccountNumber(), ACH_RELATIONSHIPS,
				achRelationship.getId(), "reissue").thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
	}
	

	// -----------------------------------------------------------------------------------------------         
	// Deposit & Withdrawals
    // -----------------------------------------------------------------------------------------------   
	
	public WrappedRequestState<ExternalTransaction> createDepositTransfer(final ExternalTransaction transfer) {
		final JsonBuilder json = ExternalTransactionDeSer.INSTANCE.serialize(transfer, jsonBuilderFactory);
		// Deposits and withdrawals serialize the same way and differ only in the last path
		// segment, deposits here and withdrawals below; neither method sets the transfer's
		// direction.
		return httpClient.createAsync2Parse(json, ACCOUNT_NUMBER, transfer.getAccountNumber(), "deposits")
				.thenApply(ExternalTransactionDeSer.INSTANCE.toUpdater(transfer));
	}
	
	public WrappedRequestState<ExternalTransaction> createWithdrawalTransfer(final ExternalTransaction transfer) {
		final JsonBuilder json = ExternalTransactionDeSer.INSTANCE.serialize(transfer, jsonBuilderFactory);
		return httpClient.createAsync2Parse(json, ACCOUNT_NUMBER, transfer.getAccountNumber(), "withdrawals")
				.thenApply(ExternalTransactionDeSer.INSTANCE.toUpdater(transfer));
	}
	
	public WrappedRequestState<List<PendingCashEntry>> fetchPendingCashEntries(final Account account) {
		// Pending cash entries use their own schema and list endpoint, keyed by the account's
		// accountId.
		return httpClient.indexAsync2Parse(PendingCashEntryDeSer.INSTANCE, ACCOUNT_NUMBER, account.getAccountId(), "pending-cash-entries");
	}
	
	public WrappedRequestState<List<ExternalTransaction>> fetchTransfers(final Account account) {
		return httpClient.indexAsync2Parse(ExternalTransactionDeSer.INSTANCE, ACCOUNT_NUMBER, account.getAccountId(), "external-transactions");
	}
	
	public WrappedRequestState<ExternalTransaction> cancelExternalTransaction(final ExternalTransaction transfer) {
		// Cancelling is a DELETE with no body on external-transactions/{id}, and the reply still
		// goes through the updater for the given transfer; isCancelable is not checked here.
		return httpClient.deleteAsync2Parse(ACCOUNT_NUMBER, transfer.getAccountNumber(), "external-transactions", transfer.getId())
				.thenApply(ExternalTransactionDeSer.INSTANCE.toUpdater(transfer));
	}

	
}
