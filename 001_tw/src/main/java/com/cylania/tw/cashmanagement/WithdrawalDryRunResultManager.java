/*
 * Validates a withdrawal amount against the server before the user submits it, and exposes the
 * outcome as observable properties for the UI. requestWithdrawalDryRunResult builds an outgoing
 * transfer from the chosen method and amount, stores it in pendingTransfer, and schedules the
 * debounced fetch. A successful response is stored in dryRunResult, and a listener registered in
 * the constructor derives maxAmountText and reviewSendText from each new result. Failures set
 * errorMessage instead. The debounce is registered for teardown together with this object.
 */
package com.cylania.tw.cashmanagement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.util.NumberFormatUtil;

import dagger.Reusable;

import java.math.BigDecimal;

import javax.inject.Inject;

import tasty.common.util.NumberUtil;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

@Reusable
public class WithdrawalDryRunResultManager extends BouleObject {

    /**
     * Keys naming the four observable values, one per wrapped property below, so listeners can
     * tell which one changed.
     */
    public enum Property implements Key { dryRunResult, maxAmountText, reviewSendText, errorMessage }

    /**
     * Also the initial value of reviewSendText; it is shown again whenever a result carries a zero
     * amount or the fetch fails.
     */
    public static final String DEFAULT_REVIEW_SEND_TEXT = "Enter amount to withdraw";
    static final String VALID_REVIEW_SEND_TEXT = "Review & Withdraw Funds";
    static final String INVALID_REVIEW_SEND_TEXT = "Withdraw less than max amount";

    private final BouleReadOnlyWrapperProperty<WithdrawalDryRunResult> dryRunResult = new BouleReadOnlyWrapperProperty<>(this, Property.dryRunResult);
    private final BouleReadOnlyWrapperProperty<String> maxAmountText = new BouleReadOnlyWrapperProperty<>(this, Property.maxAmountText);
    private final BouleReadOnlyWrapperProperty<String> reviewSendText = new BouleReadOnlyWrapperProperty<>(this, Property.reviewSendText, DEFAULT_REVIEW_SEND_TEXT);
    private final BouleReadOnlyWrapperProperty<String> errorMessage = new BouleReadOnlyWrapperProperty<>(this, Property.errorMessage);

    @NonNull
    private final Debounce fetchDebounce;

    private final CashManagementManager cashManagementManager;

    /**
     * Written by requestWithdrawalDryRunResult and read only inside the debounce callback; it
     * stays null until the first request, and the debounce is scheduled only from that method.
     */
    private ExternalTransaction.Transfer pendingTransfer;

    @Inject
    public WithdrawalDryRunResultManager(
            CashManagementService cashManagementService,
            CashManagementManager cashManagementManager,
            RunLoop runLoop
    ) {
        this.cashManagementManager = cashManagementManager;

        // A request is sent only after 300 ms without another schedule() call. pendingTransfer is
        // read when the timer fires, not when scheduled, so rapid typing sends just the latest
        // amount. Success goes through dryRunResult and its listener; failure sets errorMessage
        // and restores the prompt button text.
        fetchDebounce = runLoop.debounce(300, () -> cashManagementService.fetchWithdrawalDryRunResult(pendingTransfer.transaction)
                .thenAccept(this::setDryRunResult)
                .onError(requestState -> {
                    setErrorMessage(requestState.getErrorMessage());
                    setReviewSendText(DEFAULT_REVIEW_SEND_TEXT);
                }));

        // Every result set by the fetch's thenAccept flows through here, so the max-amount and
        // button texts always follow the latest stored result rather than being set in the network
        // callback.
        withdrawalDryRunResult().addSimpleListener(value -> handleNewDryRunResult(value));

        // Ties the debounce's lifetime to this object, so a pending timer is torn down with the
        // manager.
        registerForTearDown(fetchDebounce::tearDown);
    }

    public void requestWithdrawalDryRunResult(TransferMethod transferMethod, BigDecimal withdrawalAmount) {
        // Cleared first so a message from an earlier failed fetch is not shown while the new
        // amount is being validated.
        setErrorMessage(null);

        pendingTransfer = cashManagementManager.createTransferTransaction(
                transferMethod,
                TransferDirection.OUTGOING,
                withdrawalAmount
        );

        // Interim button text; it is later replaced either by handleNewDryRunResult or by the
        // default prompt in the error handler.
        setReviewSendText("Validating");
        fetchDebounce.schedule();
    }

    /**
     * Updates the max-amount text for every result and then picks the button text, checking for a
     * zero amount before validity. For example, an amount of 0 gives "Enter amount to withdraw"
     * even if isValid is false; a non-zero amount that passes validation gives "Review & Withdraw
     * Funds"; a non-zero amount that fails gives "Withdraw less than max amount".
     */
    void handleNewDryRunResult(WithdrawalDryRunResult newResult) {
        BigDecimal maxAmount = newResult.getPermittedWithdrawalAmount();
        String maxAmountText = NumberFormatUtil.currency(maxAmount);
        setMaxAmountText(maxAmountText);

        if (NumberUtil.isZero(newResult.getAmount())) {
            setReviewSendText(DEFAULT_REVIEW_SEND_TEXT);
        } else {
            setReviewSendText(newResult.isValid() ? VALID_REVIEW_SEND_TEXT : INVALID_REVIEW_SEND_TEXT);
        }
    }

    /**
     * Nullable because setReviewSendText accepts any value, even though this property starts with
     * the default prompt.
     */
    @Nullable
    public String getReviewSendText() {
        return reviewSendText.get();
    }

    /**
     * Setters are private so only this class writes the values; outside code gets read-only
     * property views and getters.
     */
    private void setReviewSendText(String reviewSendText) {
        this.reviewSendText.set(reviewSendText);
    }

    @NonNull
    public ReadOnlyProperty<String> reviewSendText() {
        return reviewSendText.getReadOnlyProperty();
    }

    /**
     * Null until the first dry-run result arrives, because this property has no initial value.
     */
    @Nullable
    public String getMaxAmountText() {
        return maxAmountText.get();
    }

    private void setMaxAmountText(String maxAmountText) {
        this.maxAmountText.set(maxAmountText);
    }

    @NonNull
    public ReadOnlyProperty<String> maxAmountTextProperty() {
        return maxAmountText.getReadOnlyProperty();
    }

    /**
     * Null until the first successful fetch; a failed fetch leaves the previous result in place.
     */
    @Nullable
    public WithdrawalDryRunResult getDryRunResult() {
        return dryRunResult.get();
    }

    private void setDryRunResult(WithdrawalDryRunResult dryRunResult) {
        this.dryRunResult.set(dryRunResult);
    }

    @NonNull
    public ReadOnlyProperty<WithdrawalDryRunResult> withdrawalDryRunResult() {
        return dryRunResult.getReadOnlyProperty();
    }

    /**
     * Null after each new request and set only when a fetch fails.
     */
    @Nullable
    public String getErrorMessage() {
        return errorMessage.get();
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage.set(errorMessage);
    }

    @NonNull
    public ReadOnlyProperty<String> errorMessageProperty() {
        return errorMessage.getReadOnlyProperty();
    }
}
