/*
 * Holds cash-management state for one selected account and runs ACH requests for it through
 * CashManagementService. Setting the selected account clears the active ACH relationship and
 * recent transfers and, for a non-null account, reloads both. Results arrive through
 * WrappedRequestState callbacks, and fetch callbacks store data only if the account is still the
 * one selected when the request began. Relationship creation and withdrawals go through the
 * session manager's OTP retry, and submitted or cancelled transfers trigger a refresh of the
 * recent transfers list.
 */
package com.cylania.tw.cashmanagement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleProperty;
import com.cylania.boule.BouleReadOnlyProperty;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.trade.model.Account;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.ui.manager.TwSessionManager;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

@Reusable
public class CashManagementManager extends BouleObject {

    /**
     * Keys naming the observable properties below, passed to each property so listeners can tell
     * them apart.
     */
    public enum Property implements Key {
        activeAchRelationship,
        recentTransfers,
        selectedAccount;
    }

    // Most recently updated first
    private static final Comparator<ExternalTransaction> BY_UPDATED_AT = (o1, o2) -> o2.getUpdatedAt().compareTo(o1.getUpdatedAt());

    private final CashManagementService cashManagementService;
    private final TwSessionManager twSessionManager;

    /**
     * Read-only to callers: only this class writes it, and outside code observes it through
     * activeAchRelationshipProperty.
     */
    private final BouleReadOnlyWrapperProperty<AchRelationship> activeAchRelationship = new BouleReadOnlyWrapperProperty<>(this, Property.activeAchRelationship);

    /**
     * Kept sorted by setRecentTransfers, most recently updated first; null means not loaded or no
     * account.
     */
    private final BouleReadOnlyWrapperProperty<List<ExternalTransaction>> recentTransfers = new BouleReadOnlyWrapperProperty<>(this, Property.recentTransfers);

    /**
     * Writable by callers; its listener in the constructor drives every reload after an account
     * change.
     */
    private final BouleProperty<Account> selectedAccount = new BouleProperty<>(this, Property.selectedAccount);

    @Inject
    public CashManagementManager(CashManagementService cashManagementService, TwSessionManager twSessionManager) {
        this.cashManagementService = cashManagementService;
        this.twSessionManager = twSessionManager;

        // Both values are cleared first so data from the previous account is never shown while the
        // new requests run; a null account leaves them cleared.
        this.selectedAccount.addSimpleListener(account -> {
            this.activeAchRelationship.set(null);
            this.recentTransfers.set(null);

            if (account != null) {
                fetchActiveAchRelationship();
                fetchRecentTransfers();
            }
        });
    }

    /**
     * Returns an error without calling the service when no relationship is loaded; on success the
     * local relationship is cleared.
     */
    public WrappedRequestState<AchRelationship> cancelActiveAchRelationship() {
        if (this.getActiveAchRelationship() == null)
            return WrappedRequestState.wrappedError("Account does not have active ach relationship");

        WrappedRequestState<AchRelationship> wrs = cashManagementService.cancelAchRelationship(this.getActiveAchRelationship(),
                "user unlinked account");
        wrs.thenAccept(achRelationship -> this.setActiveAchRelationship(null));

        return wrs;
    }

    public WrappedRequestState<AchRelationship> fetchActiveAchRelationship() {
        if (this.isMissingAccount())
            return missingAccountErrorMessage();

        Account account = this.getSelectedAccount();
        WrappedRequestState<AchRelationship> wrs = cashManagementService.fetchActiveAchRelationship(account);
        wrs.thenAccept(achRelationship -> {
            // Identity check on the account captured before the request: if the selection changed
            // while the request was in flight, the result is dropped instead of overwriting the
            // new account's state.
            if (account == this.getSelectedAccount())
                this.setActiveAchRelationship(achRelationship);
        });

        return wrs;
    }

    public WrappedRequestState<AchRelationship> createAchRelationship(AchApprovalMethod approvalMethod,
                                  String externalAccountId,
                                  String institutionType,
                                  String publicToken) {
        if (this.isMissingAccount())
            return missingAccountErrorMessage();

        // A separate request state is returned because success depends on a second call. The
        // created relationship is reloaded with show, and the result counts as loaded only if it
        // is approved. Errors from creation and show are copied via syncWithAnotherRequest.
        WrappedRequestState<AchRelationship> finalWrs = new WrappedRequestState<>();
        // The creation call is handed to retryAfterOTPValidation as a supplier, so the selected
        // account is read when the supplier runs, not when this method is entered.
        twSessionManager.retryAfterOTPValidation(() -> cashManagementService.createAchRelationship(this.getSelectedAccount(), approvalMethod, externalAccountId, institutionType, publicToken))
                .thenAccept(newAchRelationship -> cashManagementService.show(newAchRelationship).thenAccept(verifiedAchRelationship -> {
                    if (verifiedAchRelationship.isApproved()) {
                        // finalWrs is marked loaded without a value; this method does not update
                        // the active relationship property.
                        finalWrs.setLoaded();
                    } else {
                        finalWrs.setErrorMessage("Unable to approve account, please contact support");
                    }
                }).onError(finalWrs::syncWithAnotherRequest))
                .onError(finalWrs::syncWithAnotherRequest);

        return finalWrs;
    }

    public WrappedRequestState<ExternalTransaction> submitDepositTransfer(ExternalTransaction.Transfer transfer) {
        // Unlike withdrawals, the deposit request is created immediately and not wrapped in the
        // OTP retry; neither path checks for a selected account.
        return submitTransfer(cashManagementService.createDepositTransfer(transfer.transaction));
    }

    public WrappedRequestState<ExternalTransaction> submitWithdrawalTransfer(ExternalTransaction.Transfer transfer) {
        // The service call sits inside the supplier, so each run of it creates a new withdrawal
        // request.
        return twSessionManager.retryAfterOTPValidation(() -> submitTransfer(cashManagementService.createWithdrawalTransfer(transfer.transaction)));
    }

    /**
     * Registers a refresh of recent transfers on success and returns the same request state to the
     * caller.
     */
    private WrappedRequestState<ExternalTransaction> submitTransfer(WrappedRequestState<ExternalTransaction> wrs) {
        wrs.thenAccept(externalTransaction -> fetchRecentTransfers());

        return wrs;
    }

    public ExternalTransaction.Transfer createTransferTransaction(TransferMethod transferMethod,
                                                                  TransferDirection transferDirection,
                                                                  BigDecimal amount) {
        // Returns null rather than an error state when no account is selected; a missing active
        // relationship is passed through as null.
        if (this.isMissingAccount())
            return null;

        return new ExternalTransaction.Transfer(this.getActiveAchRelationship(),
                transferDirection,
                transferMethod,
                amount,
                this.getSelectedAccount().getAccountId());
    }

    public WrappedRequestState<ExternalTransaction> cancelTransferTransaction(@NonNull ExternalTransaction transfer) {
        // Checked locally so a non-cancelable transfer never reaches the service.
        if (!transfer.isCancelable())
            return WrappedRequestState.wrappedError("Transaction is not cancellable");

        WrappedRequestState<ExternalTransaction> wrs = cashManagementService.cancelExternalTransaction(transfer);
        wrs.thenAccept(externalTransaction -> this.fetchRecentTransfers());

        return wrs;
    }

    public boolean isOwnerAccount() {
        Account selectedAccount = this.getSelectedAccount();
        // Only TwAccount carries an authority level, so null and other account types give false;
        // the match against "owner" is exact and case-sensitive.
        if (!(selectedAccount instanceof TwAccount))
            return false;

        TwAccount account = (TwAccount) selectedAccount;
        String authorityLevel = account.getAuthorityLevel();

        return "owner".equals(authorityLevel);
    }

    public WrappedRequestState<List<ExternalTransaction>> fetchRecentTransfers() {
        if (this.isMissingAccount())
            return missingAccountErrorMessage();

        Account account = this.getSelectedAccount();
        WrappedRequestState<List<ExternalTransaction>> wrs = cashManagementService.fetchTransfers(account);
        wrs.thenAccept(transfers -> {
            // Same stale-result guard as fetchActiveAchRelationship.
            if (account == this.getSelectedAccount())
                this.setRecentTransfers(transfers);
        });

        return wrs;
    }

    private boolean isMissingAccount() {
        return this.getSelectedAccount() == null;
    }

    /**
     * Generic so one error message serves requests of any result type.
     */
    private <T> WrappedRequestState<T> missingAccountErrorMessage() {
        return WrappedRequestState.wrappedError("Please set account on manager first");
    }

    //region Getter and Setters

    @NonNull
    public BouleProperty<Account> selectedAccountProperty() {
        return selectedAccount;
    }

    public void setSelectedAccount(@Nullable Account selectedAccount) {
        this.selectedAccount.set(selectedAccount);
    }

    @Nullable
    public Account getSelectedAccount() {
        return selectedAccount.get();
    }

    @Nullable
    public List<ExternalTransaction> getRecentTransfers() {
        return recentTransfers.get();
    }

    private void setRecentTransfers(List<ExternalTransaction> recentTransfers) {
        // Sorts the received list in place; updatedAt values 9:00, 11:00, 10:00 end up as 11:00,
        // 10:00, 9:00.
        if (recentTransfers != null)
            recentTransfers.sort(BY_UPDATED_AT);
        this.recentTransfers.set(recentTransfers);
    }

    @NonNull
    public BouleReadOnlyProperty<List<ExternalTransaction>> recentTransfersProperty() {
        // Exposes a read-only view so callers can observe the list without setting it.
        return recentTransfers.getReadOnlyProperty();
    }

    @Nullable
    public AchRelationship getActiveAchRelationship() {
        return activeAchRelationship.get();
    }

    private void setActiveAchRelationship(AchRelationship activeAchRelationship) {
        this.activeAchRelationship.set(activeAchRelationship);
    }

    @NonNull
    public BouleReadOnlyProperty<AchRelationship> activeAchRelationshipProperty() {
        return activeAchRelationship.getReadOnlyProperty();
    }

    //endregion Getters and Setters

}
