/*
 * Wraps the account and customer REST calls for ACH bank links, transfers, pending cash entries
 * and buying power, turning each into a WrappedRequestState that later yields a parsed model.
 * Every method passes path segments to TwHttpClient and maps the response with the DeSer or parser
 * for that model. Most use the client's ...2Parse variants. Transfer creation and the withdrawal
 * dry run instead use createAsync, register handleError themselves and parse on the injected
 * RunLoop. The platform name is fixed once at construction and reused by every link-token request.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.json.JsonBuilder;
import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.service.PlatformDetails;
import com.cylania.trade.model.Account;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwErrorParser;
import com.cylania.tw.parser.TwParseUtil;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

@Reusable
public class CashManagementService {

    private final TwHttpClient httpClient;
    private final JsonBuilderFactory jsonBuilderFactory;
    /**
     * Value sent as platform-name when asking for an ACH link token; null when the platform type
     * is not one of the three mapped cases.
     */
    private final String platformName;
    private final RunLoop runLoop;

    @Inject
    public CashManagementService(
        TwHttpClient httpClient,
        JsonBuilderFactory jsonBuilderFactory,
        PlatformDetails platformDetails,
        RunLoop runLoop
    ) {
        this.httpClient = httpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
        this.platformName = getAchLinkTokenPlatformName(platformDetails);
        this.runLoop = runLoop;
    }

    /**
     * Maps the platform type to the label the link-token body carries, e.g. ANDROID gives
     * "Android"; any other type falls to default and yields null.
     */
    private static String getAchLinkTokenPlatformName(PlatformDetails platformDetails) {
        switch (platformDetails.getType()) {
            case IOS:
                return "iOS";
            case ANDROID:
                return "Android";
            case WEB:
                return "Web";
            default:
                return null;
        }
    }

    /**
     * Posts platform-name to customers/me/ach-link-token and parses the reply with
     * AchLinkTokenParser; platformName is passed as is, so a null from the constructor reaches the
     * builder unchanged.
     */
    public WrappedRequestState<AchLinkToken> createAchLinkToken() {
        JsonObjectBuilder json = jsonBuilderFactory.createObject()
            .add("platform-name", platformName);
        return httpClient.createAsync2Parse(json, "customers", "me", "ach-link-token").thenApply(AchLinkTokenParser::parseAchLinkToken);
    }

    /**
     * Links an external bank account to the given account. The four arguments become the request
     * body, with approvalMethod sent as its display name, and the response is mapped onto a fresh
     * AchRelationship through the DeSer's updater.
     */
    public WrappedRequestState<AchRelationship> createAchRelationship(
        Account account,
        AchApprovalMethod approvalMethod,
        String externalAccountId,
        String institutionType,
        String publicToken
    ) {
        JsonBuilder json = jsonBuilderFactory.createObject()
            .add("approval-method", approvalMethod.getDisplayName())
            .add("external-account-id", externalAccountId)
            .add("institution-type", institutionType)
            .add("public-token", publicToken);
        AchRelationship achRelationship = new AchRelationship();
        return httpClient.createAsync2Parse(json, "accounts", account.getAccountId(), CashManagementService.ACH_RELATIONSHIPS)
            .thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
    }

    /**
     * Lists the account's ACH relationships, with the client parsing each entry through
     * AchRelationshipDeSer.
     */
    public WrappedRequestState<List<AchRelationship>> fetchAchRelationships(Account account) {
        return httpClient.indexAsync2Parse(AchRelationshipDeSer.INSTANCE, "accounts", account.getAccountId(), CashManagementService.ACH_RELATIONSHIPS);
    }

    /**
     * Reads the relationship under the active path segment and parses it into a new instance, so
     * the caller gets an object not shared with earlier results.
     */
    public WrappedRequestState<AchRelationship> fetchActiveAchRelationship(Account account) {
        return httpClient.showAsync2Parse("accounts", account.getAccountId(), ACH_RELATIONSHIPS, "active")
            .thenApply(sourceHelper -> {
                AchRelationship achRelationship = new AchRelationship();
                AchRelationshipDeSer.INSTANCE.parse(achRelationship, sourceHelper);
                return achRelationship;
            });
    }

    /**
     * Patches the cancel path with the reason as comment. The relationship's account number and id
     * form the path, so both must be set, and the response goes through the updater made for the
     * caller's instance.
     */
    public WrappedRequestState<AchRelationship> cancelAchRelationship(
        AchRelationship achRelationship,
        String reason
    ) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject()
            .add("comment", reason);
        return httpClient.patchAsync2Parse(json, "accounts", achRelationship.getAccountNumber(), ACH_RELATIONSHIPS, achRelationship.getId(), "cancel")
            .thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
    }

    /**
     * Re-reads one relationship by account number and id, feeding the response to the updater for
     * that same instance.
     */
    public WrappedRequestState<AchRelationship> show(AchRelationship achRelationship) {
        return httpClient.showAsync2Parse("accounts", achRelationship.getAccountNumber(), CashManagementService.ACH_RELATIONSHIPS, achRelationship.getId())
            .thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
    }

    /**
     * Posts the two micro-deposit amounts as amount-one and amount-two to the relationship's
     * approval path; e.g. 0.32 and 0.45 go in through put as plain doubles, with no rounding here.
     */
    public WrappedRequestState<AchRelationship> submitAchMicroDeposits(AchRelationship achRelationship, double amountOne, double amountTwo) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject()
            .put("amount-one", amountOne)
            .put("amount-two", amountTwo);
        return httpClient.createAsync2Parse(json, "accounts", achRelationship.getAccountNumber(), ACH_RELATIONSHIPS, achRelationship.getId(), "approval")
            .thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
    }

    /**
     * Posts an empty JSON object to the reissue path, so only the path carries the request.
     */
    public WrappedRequestState<AchRelationship> reissueMicroDeposits(AchRelationship achRelationship) {
        return httpClient.createAsync2Parse(jsonBuilderFactory.createObject(), "accounts", achRelationship.getAccountNumber(), ACH_RELATIONSHIPS, achRelationship.getId(), "reissue")
            .thenApply(AchRelationshipDeSer.INSTANCE.toUpdater(achRelationship));
    }

    /**
     * Deposit and withdrawal creation differ only in the last path segment handed to
     * createTransfer.
     */
    public WrappedRequestState<ExternalTransaction> createDepositTransfer(ExternalTransaction transfer) {
        return createTransfer(transfer, CashManagementService.DEPOSITS);
    }

    public WrappedRequestState<ExternalTransaction> createWithdrawalTransfer(ExternalTransaction transfer) {
        return createTransfer(transfer, CashManagementService.WITHDRAWALS);
    }

    /**
     * Error hook for the raw createAsync calls. It only acts when the failed state is a
     * WrappedRequestState with a non-null value, casts that value to SourceHelper unchecked, and
     * lets TwErrorParser record the server error on the same state without an error code. Other
     * states and empty values are left untouched.
     */
    private void handleError(final RequestState requestState) {
        if (!(requestState instanceof WrappedRequestState<?>)) {
            return;
        }

        @SuppressWarnings("unchecked")
        WrappedRequestState<SourceHelper> wrs = (WrappedRequestState<SourceHelper>) requestState;
        SourceHelper sourceHelper = wrs.getValue();

        if (sourceHelper == null) {
            return;
        }

        TwErrorParser.INSTANCE.parseWithoutCode(requestState, sourceHelper);
    }

    /**
     * Serializes the transfer and posts it to the account's endpoint. On success it reads the
     * response back into the same transfer object, which becomes the result. The parse runs on
     * runLoop.
     */
    private WrappedRequestState<ExternalTransaction> createTransfer(ExternalTransaction transfer, String endpoint) {
        JsonBuilder json = ExternalTransactionDeSer.INSTANCE.serialize
            (
                transfer,
                jsonBuilderFactory
            );
        return httpClient.createAsync(json, "accounts", transfer.getAccountNumber(), endpoint)
            .onError(this::handleError)
            .thenApplyAsync
            (
                sourceHelper ->
                {
                    // Only the data field of the response is parsed into the transfer.
                    SourceHelper data = TwParseUtil.getDataField(sourceHelper);
                    ExternalTransactionDeSer.INSTANCE.parse(transfer, data);
                    return transfer;
                },
                runLoop
            );
    }

    /**
     * Sends the same serialized transfer to the withdrawals dry-run path and parses the whole
     * response with WithdrawalDryRunResultParser on runLoop; errors go through handleError as in
     * createTransfer.
     */
    public WrappedRequestState<WithdrawalDryRunResult> fetchWithdrawalDryRunResult(ExternalTransaction transfer) {
        JsonBuilder json = ExternalTransactionDeSer.INSTANCE.serialize
        (
            transfer,
            jsonBuilderFactory
        );
        return httpClient.createAsync(json, "accounts", transfer.getAccountNumber(), WITHDRAWALS, "dry-run")
            .onError(this::handleError)
            .thenApplyAsync(WithdrawalDryRunResultParser::parse, runLoop);
    }

    public WrappedRequestState<List<PendingCashEntry>> fetchPendingCashEntries(Account account) {
        return httpClient.indexAsync2Parse(PendingCashEntryDeSer.INSTANCE, "accounts", account.getAccountId(), "pending-cash-entries");
    }

    /**
     * Lists the account's external transactions with display-stablecoin=true added as a request
     * parameter, parsing each with ExternalTransactionDeSer.
     */
    public WrappedRequestState<List<ExternalTransaction>> fetchTransfers(Account account) {
        RequestParameters params = new RequestParameters();
        params.add("display-stablecoin", "true");
        return httpClient.indexAsync2Parse(ExternalTransactionDeSer.INSTANCE, params, "accounts", account.getAccountId(), "external-transactions");
    }

    /**
     * Deletes the transaction by account number and id and maps the response through the updater
     * built for the passed transfer.
     */
    public WrappedRequestState<ExternalTransaction> cancelExternalTransaction(ExternalTransaction transfer) {
        return httpClient.deleteAsync2Parse("accounts", transfer.getAccountNumber(), "external-transactions", transfer.getId())
            .thenApply(ExternalTransactionDeSer.INSTANCE.toUpdater(transfer));
    }

    /**
     * Reads the amount field of the deposit's available-buying-power resource as a BigDecimal; the
     * deposits segment is written as a literal here and matches DEPOSITS.
     */
    public WrappedRequestState<BigDecimal> fetchAvailableBuyingPower(ExternalTransaction transfer) {
        return httpClient.showAsync2Parse("accounts", transfer.getAccountNumber(), "deposits", transfer.getId(), "available-buying-power")
            .thenApply(helper -> helper.getBigDecimal("amount"));
    }

    /**
     * Posts the serialized transfer to the same available-buying-power path. The response body is
     * discarded and success maps to true, so callers only get a plain RequestState to watch for
     * completion or failure.
     */
    public RequestState createBuyingPowerGrantedAt(ExternalTransaction transfer) {
        JsonBuilder json = ExternalTransactionDeSer.INSTANCE.serialize
            (
                transfer,
                jsonBuilderFactory
            );
        return httpClient.createAsync2Parse(json, "accounts", transfer.getAccountNumber(), "deposits", transfer.getId(), "available-buying-power")
            .thenApply(ignored -> true);
    }

    /**
     * Path segments shared by the methods above and open to other classes.
     */
    public static final String ACH_RELATIONSHIPS = "ach-relationships";
    public static final String WITHDRAWALS = "withdrawals";
    public static final String DEPOSITS = "deposits";
}
