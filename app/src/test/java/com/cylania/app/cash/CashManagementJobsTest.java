// Tests of bank linking and transfers through the component, against the stand-ins.
package com.cylania.app.cash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.trade.model.Account;
import com.cylania.tw.cashmanagement.AchApprovalMethod;
import com.cylania.tw.cashmanagement.AchLinkToken;
import com.cylania.tw.cashmanagement.AchRelationship;
import com.cylania.tw.cashmanagement.AchRelationshipNotificationMessage;
import com.cylania.tw.cashmanagement.AchRelationshipStatus;
import com.cylania.tw.cashmanagement.CashManagementManager;
import com.cylania.tw.cashmanagement.CashManagementService;
import com.cylania.tw.cashmanagement.DepositDryRunManager;
import com.cylania.tw.cashmanagement.ExternalTransaction;
import com.cylania.tw.cashmanagement.TransferDirection;
import com.cylania.tw.cashmanagement.TransferMethod;
import com.cylania.tw.cashmanagement.TransferState;
import com.cylania.tw.cashmanagement.WithdrawalDryRunResultManager;
import com.cylania.util.WrappedRequestState;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Alice's seeded cash side (stubs/data/cash.json): 5WT00001 is linked (relationship 302, approved,
 * 28100 withdrawable) with one completed deposit 501; 5WT00002 waits for micro-deposits 0.07 and
 * 0.12 (relationship 301) and has two pending cash entries and a stablecoin transfer.
 */
class CashManagementJobsTest {
    /**
     * A new session is made for every test, so transfers, unlinks and approvals in one test do not
     * reach another.
     */
    private JobSession s;
    private CashManagementManager manager;
    private CashManagementService service;

    @BeforeEach
    void login() throws Exception {
        s = JobSession.login("alice", "alice-pass");
        manager = s.app.cashManagementManager();
        service = s.app.cashManagementService();
    }

    @AfterEach
    void stop() throws Exception {
        s.close();
    }

    /** Selects the account and waits for the active relationship the selection fetches. */
    private AchRelationship select(String accountNumber) throws Exception {
        // The selection is made on the run loop, which starts the fetch of the active
        // relationship; the helper polls until it arrives and then reads it on the loop.
        Account account = s.account(accountNumber);
        s.run(() -> manager.setSelectedAccount(account));
        s.until(() -> manager.getActiveAchRelationship() != null, "the active relationship");
        return s.onLoop(manager::getActiveAchRelationship);
    }

    private ExternalTransaction.Transfer transfer(TransferDirection direction, String amount) throws Exception {
        // Gives null when no account is selected, as the error test shows before any selection.
        return s.onLoop(() -> manager.createTransferTransaction(TransferMethod.ACH, direction, new BigDecimal(amount)));
    }

    private static <T> List<String> list(List<T> items, Function<T, String> describe) {
        return items.stream().map(describe).collect(Collectors.toList());
    }

    @Test
    void linkTokenThenLinkingABankWaitsForTheOneTimePassword() throws Exception {
        // The token must carry a request id and a link token, and its expiry must lie in the
        // future.
        AchLinkToken token = s.await(service::createAchLinkToken).getValue();
        assertTrue(token.getRequestId() != null && token.getLinkToken() != null && token.getExpirationDateTime().after(new Date()));

        // Before linking, 5WT00002's active relationship is the seeded pending one, 301.
        assertEquals("301", select("5WT00002").getId());
        // Not awaited: the server refuses the link until a one-time password is given, so the
        // request stays open.
        WrappedRequestState<AchRelationship> link = s.onLoop(() -> manager.createAchRelationship(AchApprovalMethod.PLAID,
                "BANK-7788", "checking", "public-sandbox-1"));
        String otp = s.sentOtp();
        // The link is still incomplete while the code is outstanding.
        assertFalse(s.onLoop(link::isCompleted));
        assertTrue(s.await(() -> s.app.oneTimePasscodeManager().validateOneTimePassword(otp)).isLoaded());
        // After the code is validated, the held request is sent again and then completes.
        s.until(link::isCompleted, "the link to be replayed");
        AchRelationship linked = link.getValue();
        assertEquals("APPROVED 7788", linked.getStatus() + " " + linked.getBankAccountNumberMask());
        // The manager's active relationship is the very object the link returned.
        assertSame(linked, s.onLoop(manager::getActiveAchRelationship));
        Account account = s.account("5WT00002");
        // The new link is listed first and approved, while 301 is now canceled.
        assertEquals(List.of(linked.getId() + " APPROVED", "301 CANCELED"),
                list(s.await(() -> service.fetchAchRelationships(account)).getValue(), r -> r.getId() + " " + r.getStatus()));
    }

    @Test
    void activeRelationshipIsReadRefreshedAndUnlinked() throws Exception {
        AchRelationship active = select("5WT00001");
        assertEquals("302 APPROVED 4321", active.getId() + " " + active.getStatus() + " " + active.getBankAccountNumberMask());
        // Refreshing gives back the same instance instead of a new one.
        assertSame(active, s.await(() -> service.show(active)).getValue());

        AchRelationship unlinked = s.await(manager::cancelActiveAchRelationship).getValue();
        assertEquals("CANCELED user unlinked account", unlinked.getStatus() + " " + unlinked.getCancellationComment());
        assertNull(s.onLoop(manager::getActiveAchRelationship));
        // Once unlinked, fetching the active relationship gives 404, and a second cancel fails
        // with the server's message.
        assertEquals(404, s.await(manager::fetchActiveAchRelationship).getStatusCode());
        assertEquals("Account does not have active ach relationship", s.await(manager::cancelActiveAchRelationship).getErrorMessage());
    }

    @Test
    void wrongMicroDepositsCountAnAttemptAndReissueStartsOver() throws Exception {
        AchRelationship pending = select("5WT00002");
        // The seed expects 0.07 and 0.12, so 0.01 and 0.02 are refused with 422, and the attempt
        // is counted (1).
        assertEquals(422, s.await(() -> service.submitAchMicroDeposits(pending, 0.01, 0.02)).getStatusCode());
        assertEquals(1, s.await(() -> service.show(pending)).getValue().getApprovalAttemptsCount());
        // Reissuing starts over: status PENDING and attempt count 0.
        AchRelationship reissued = s.await(() -> service.reissueMicroDeposits(pending)).getValue();
        assertEquals("PENDING 0", reissued.getStatus() + " " + reissued.getApprovalAttemptsCount());
    }

    @Test
    void depositThenRecentTransfersNewestFirstAndOnlyCancelableOnesCancel() throws Exception {
        select("5WT00001");
        ExternalTransaction.Transfer transfer = transfer(TransferDirection.INCOMING, "1500");
        // The submitted deposit is the same transaction object the transfer holds.
        ExternalTransaction deposit = s.await(() -> manager.submitDepositTransfer(transfer)).getValue();
        assertSame(transfer.transaction, deposit);
        assertEquals("302 PENDING 1500 true", deposit.getAchRelationshipId() + " " + deposit.getTransferState() + " "
                + deposit.getAmount() + " " + deposit.isCancelable());

        List<ExternalTransaction> recent = s.await(manager::fetchRecentTransfers).getValue();
        // Newest first: the new deposit comes before the seeded completed deposit 501.
        assertEquals(List.of(deposit.getId(), "501"), list(recent, ExternalTransaction::getId));
        // 501 is completed and not cancelable, so only the new pending deposit can be canceled.
        assertEquals("Transaction is not cancellable", s.await(() -> manager.cancelTransferTransaction(recent.get(1))).getErrorMessage());
        ExternalTransaction canceled = s.await(() -> manager.cancelTransferTransaction(recent.get(0))).getValue();
        assertEquals("CANCELED false", canceled.getTransferState() + " " + canceled.isCancelable());

        Account other = s.account("5WT00002");
        // 5WT00002 lists only its stablecoin transfer, 502.
        assertEquals(List.of("502 STABLECOIN"), list(s.await(() -> service.fetchTransfers(other)).getValue(),
                t -> t.getId() + " " + t.getTransferMethod()));
    }

    @Test
    void withdrawalWaitsForTheOneTimePassword() throws Exception {
        select("5WT00001");
        ExternalTransaction.Transfer withdrawal = transfer(TransferDirection.OUTGOING, "500");
        // Like linking, the withdrawal is held until a one-time password is validated.
        WrappedRequestState<ExternalTransaction> sent = s.onLoop(() -> manager.submitWithdrawalTransfer(withdrawal));
        String otp = s.sentOtp();
        assertFalse(s.onLoop(sent::isCompleted));
        s.await(() -> s.app.oneTimePasscodeManager().validateOneTimePassword(otp));
        s.until(sent::isCompleted, "the withdrawal to be replayed");
        assertEquals("OUTGOING PENDING 500", sent.getValue().getTransferDirection() + " " + sent.getValue().getTransferState()
                + " " + sent.getValue().getAmount());
    }

    @Test
    void withdrawalDryRunSendsTheLastAmountAndShowsTheMaximum() throws Exception {
        select("5WT00001");
        WithdrawalDryRunResultManager dryRun = s.app.withdrawalDryRunResultManager();
        // Two requests are made back to back; while the dry run is pending, the text reads
        // "Validating", and only the last amount, 30000, produces the result.
        assertEquals("Validating", s.onLoop(() -> {
            dryRun.requestWithdrawalDryRunResult(TransferMethod.ACH, new BigDecimal("50"));
            dryRun.requestWithdrawalDryRunResult(TransferMethod.ACH, new BigDecimal("30000"));
            return dryRun.getReviewSendText();
        }));
        s.until(() -> dryRun.getDryRunResult() != null, "the dry run");
        // 30000 is above the 28100 withdrawable, so the maximum is shown and the text asks for a
        // smaller amount.
        assertEquals("30000 $28,100.00 Withdraw less than max amount", s.onLoop(() -> dryRun.getDryRunResult().getAmount()
                + " " + dryRun.getMaxAmountText() + " " + dryRun.getReviewSendText()));
        // 100 is under the maximum, so the text changes to the ready-to-withdraw one.
        s.run(() -> dryRun.requestWithdrawalDryRunResult(TransferMethod.ACH, new BigDecimal("100")));
        s.until(() -> "Review & Withdraw Funds".equals(dryRun.getReviewSendText()), "the valid amount");
    }

    @Test
    void depositPreviewAddsTheAmountToTheAccountValue() throws Exception {
        DepositDryRunManager preview = s.app.depositDryRunManager();
        select("5WT00001");
        // a zero amount asks for an amount
        assertEquals(DepositDryRunManager.DEFAULT_REVIEW_SEND_TEXT, s.onLoop(() -> {
            preview.setDepositAmount(BigDecimal.ZERO);
            return preview.getReviewSendText();
        }));
        // net-liquidating-value 52340.25 + 1000
        assertEquals("$53,340.25 Review and Deposit Funds", s.onLoop(() -> {
            preview.setDepositAmount(new BigDecimal("1000"));
            return preview.getAfterBalanceText() + " " + preview.getReviewSendText();
        }));
        // Clearing the selected account brings the default text back.
        s.run(() -> manager.setSelectedAccount(null));
        assertEquals(DepositDryRunManager.DEFAULT_REVIEW_SEND_TEXT, s.onLoop(preview::getReviewSendText));
    }

    @Test
    void pendingCashEntriesTakeTheirDirectionFromTheDescription() throws Exception {
        Account withEntries = s.account("5WT00002");
        Account without = s.account("5WT00001");
        // The state and amount are taken as given, while the direction comes from each entry's
        // description.
        assertEquals(List.of("601 DEPOSIT ACTIVE 250.0", "602 WITHDRAWAL RELEASED 75.5"),
                list(s.await(() -> service.fetchPendingCashEntries(withEntries)).getValue(),
                        e -> e.getId() + " " + e.getDirection() + " " + e.getState() + " " + e.getAmount()));
        // An account without entries gives an empty list, not null.
        assertTrue(s.await(() -> service.fetchPendingCashEntries(without)).getValue().isEmpty());
    }

    @Test
    void streamedDepositGrantsEarlyBuyingPower() throws Exception {
        select("5WT00001");
        ExternalTransaction.Transfer transfer = transfer(TransferDirection.INCOMING, "1500");
        ExternalTransaction deposit = s.await(() -> manager.submitDepositTransfer(transfer)).getValue();
        // The grant arrives by push after the deposit, and it is 1000 even though 1500 was
        // deposited.
        s.until(() -> manager.getBuyingPowerGrantedAmount() != null, "the granted buying power");
        // capped by the seeded early-buying-power-limit
        assertEquals("$1,000.00 " + deposit.getId(), s.onLoop(() -> manager.getBuyingPowerGrantedAmount() + " "
                + manager.getBuyingPowerGrantedTransaction().getId()));
    }

    @Test
    void streamedRelationshipUpdateReachesTheActiveLink() throws Exception {
        AchRelationship active = select("5WT00002");
        // Verified through another copy of the relationship: only the push can tell the active one.
        Account account = s.account("5WT00002");
        AchRelationship other = s.await(() -> service.fetchAchRelationships(account)).getValue().get(0);
        assertNotSame(active, other);
        // The amounts are given in the opposite order to the seed's listing and are still
        // accepted.
        assertTrue(s.await(() -> service.submitAchMicroDeposits(other, 0.12, 0.07)).isLoaded());
        // The active object is never fetched again, so only the pushed update can turn it APPROVED
        // and set the notification message.
        s.until(() -> active.getStatus() == AchRelationshipStatus.APPROVED, "the pushed status");
        assertEquals(AchRelationshipNotificationMessage.APPROVED, s.onLoop(manager::getAchRelationshipNotificationMessage));
    }

    @Test
    void errorsFromTheServerAndTheLocalChecks() throws Exception {
        // Before any account is selected, the fetch fails locally with this message.
        assertEquals("Please set account on manager first", s.await(manager::fetchActiveAchRelationship).getErrorMessage());
        assertNull(transfer(TransferDirection.INCOMING, "10"));

        select("5WT00002");
        ExternalTransaction.Transfer transfer = transfer(TransferDirection.INCOMING, "10");
        WrappedRequestState<ExternalTransaction> deposit = s.await(() -> manager.submitDepositTransfer(transfer));
        // 5WT00002's link is still pending, so the server refuses the deposit with 422.
        assertEquals("422 The bank link is not approved", deposit.getStatusCode() + " " + deposit.getErrorMessage());

        WithdrawalDryRunResultManager dryRun = s.app.withdrawalDryRunResultManager();
        // A null amount fails with "amount is missing", leaves the default text and gives no
        // result.
        s.run(() -> dryRun.requestWithdrawalDryRunResult(TransferMethod.ACH, null));
        s.until(() -> dryRun.getErrorMessage() != null, "the dry-run error");
        assertEquals("amount is missing", s.onLoop(dryRun::getErrorMessage));
        assertEquals(WithdrawalDryRunResultManager.DEFAULT_REVIEW_SEND_TEXT, s.onLoop(dryRun::getReviewSendText));
        assertNull(s.onLoop(dryRun::getDryRunResult));
    }
}
