/*
 * Fetches margin data from the server: a public configuration carrying a risk-free rate, an
 * account's capital requirements, and a dry-run result for an order. Each request goes through the
 * HTTP client and is parsed by a dedicated parser. Capital requirements are parsed on the async
 * task service, then written into the account's underlying-position map by
 * applyCapReqToAccountFields. A dry run first runs local validation and then preflight checks, and
 * returns a wrapped error without sending a request if either fails.
 */
package com.cylania.tw.amargination;

import com.cylania.json.JsonBuilder;
import com.cylania.json.JsonBuilderFactory;
import com.cylania.mapping.SourceHelper;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.UnderlyingPositionEntries;
import com.cylania.trade.model.UnderlyingPositionEntriesMap;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.service.TwOrderEntryService;
import com.cylania.ui.orderEntry.manager.OrderEntryManager;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.StringUtil;

@Reusable
public class TwAmarginationService {

    private final TwHttpClient httpClient;
    private final AsyncTaskService asyncTaskService;
    private final JsonBuilderFactory jsonBuilderFactory;

    @Inject
    public TwAmarginationService(TwHttpClient httpClient,
            AsyncTaskService asyncTaskService,
            JsonBuilderFactory jsonBuilderFactory) {
        this.httpClient = httpClient;
        this.asyncTaskService = asyncTaskService;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }


    /**
     * The response for this path is parsed by parseMarginRequirementsPublicConfiguration below.
     */
    public WrappedRequestState<MarginRequirementsPublicConfiguration> fetchMarginRequirementsPublicConfiguration() {
        return httpClient.showAsync2Parse(
                TwAmarginationService::parseMarginRequirementsPublicConfiguration,
                "margin-requirements-public-configuration");
    }
    /**
     * The "risk-free-rate" field is read as a double and passed to Percent.fromDecimal as a
     * decimal value.
     */
    static MarginRequirementsPublicConfiguration parseMarginRequirementsPublicConfiguration(SourceHelper source) {
        return new MarginRequirementsPublicConfiguration(Percent.fromDecimal(source.getDouble("risk-free-rate")));
    }


    /**
     * Parsing and writing into the account run on the executor given by asyncTaskService, not on
     * the thread that completes the HTTP request.
     */
    public WrappedRequestState<CapitalRequirements> fetchCapitalRequirements(Account account) {
        return httpClient.showAsync("margin", "accounts", account.getAccountId(), "requirements")
                .thenApplyAsync(response -> {
                    CapitalRequirements capitalRequirements = CapitalRequirementsParser.parse(response);

                    applyCapReqToAccountFields(account, capitalRequirements);

                    return capitalRequirements;
                }, asyncTaskService);
    }
    /**
     * The fetch has already applied the requirements to the account's position map; this step also
     * stores them on the TwAccount and applies them to the map a second time.
     */
    public WrappedRequestState<CapitalRequirements> updateCapitalRequirements(TwAccount account) {
        return fetchCapitalRequirements(account).thenApply(capitalRequirements -> {
            account.setCapitalRequirements(capitalRequirements);
            applyCapReqToAccountFields(account, capitalRequirements);
            return capitalRequirements;
        });
    }

    /**
     * <p><b>POST /margin/accounts/{account_number}/dry-run</b></p>
     *
     * @param account the {@link Account} to attempt the dry run with
     * @param orderEntry the {@link OrderEntry} we want to dry run
     * @param replacesOrderId an order id that if provided will specify that {@code orderEntry} is intended to replace an existing order of the given {@code replacesOrderId}.
     */
    public WrappedRequestState<DryRunResult> fetchDryRunResult(Account account, OrderEntry orderEntry, String replacesOrderId) {
        // A null account or a blank account id returns an error before any local checks or network
        // call.
        if (null == account || !StringUtil.isPresent(account.getAccountId())) {
            return WrappedRequestState.wrappedError("account not provided");
        }

        // Collects any error from the local validation checks so that they can be tested before
        // preflight runs.
        RequestState rs = new RequestState();

        OrderEntryManager.doLocalValidationChecks(rs, orderEntry);
        if (rs.isError()) {
            return WrappedRequestState.wrappedError(rs.getErrorMessage());
        }

        // Preflight runs only after validation has passed, on a fresh result object.
        PreflightResult preflightResult = TwOrderEntryService.doLocalPreflightChecks(new PreflightResult(), orderEntry);
        if (preflightResult.isError()) {
            return WrappedRequestState.wrappedError(preflightResult.getErrorMessage());
        }

        // The replacesOrderId is passed to the serializer, which marks the dry run as a
        // replacement of that order.
        JsonBuilder body = DryRunOrderEntrySerializer.serialize(jsonBuilderFactory.createObject(), account, orderEntry, replacesOrderId);
        return httpClient.createAsync2Parse(body, "margin", "accounts", account.getAccountId(), "dry-run")
                .thenApply(DryRunResultParser::parse);
    }


    /**
     * Sets the account-wide margin requirement, then sets one requirement per underlying from the
     * response groups. It snapshots the map's keys before any update, so entries created during
     * the loop are never cleared afterward. Any snapshotted underlying that the response doesn't
     * mention has its requirement reset to null. Example: the map holds A and B and the response
     * has one group for A; A gets its new value and B is set to null.
     */
    public static void applyCapReqToAccountFields(Account account, CapitalRequirements capReq) {
        UnderlyingPositionEntriesMap underlyingPositionsMap = account.getUnderlyingPositionsMap();
        Set<Security> underlyingsNotUpdated = new HashSet<>(underlyingPositionsMap.keySet());

        underlyingPositionsMap.setMarginRequirement(capReq.getMarginRequirement());

        for (CapitalRequirementsGroup underlyingGroup : capReq.getGroups()) {
            Security underlying = underlyingGroup.getUnderlying();
            // A group without an underlying is skipped and changes nothing.
            if (null == underlying) {
                continue;
            }

            // Root-only futures carry one nested group per full contract
            if (underlying instanceof FuturesSecurity && ((FuturesSecurity) underlying).isRootOnly()) {
                // The requirement is stored on each full contract, never on the root. A root key
                // already in the map is not removed from underlyingsNotUpdated, so its requirement
                // is cleared at the end.
                for (CapitalRequirementsGroup marginGroup : underlyingGroup.getGroups()) {
                    Security fullSecurity = marginGroup.getUnderlying();
                    if (null == fullSecurity) {
                        continue;
                    }
                    underlyingsNotUpdated.remove(fullSecurity);

                    // Creates an entry if the contract has no positions yet, so its requirement is
                    // still recorded.
                    UnderlyingPositionEntries positionEntries = underlyingPositionsMap.findByKeyElseCreate(fullSecurity);
                    positionEntries.setMarginRequirement(marginGroup.getMarginRequirement());
                }
            } else {
                underlyingsNotUpdated.remove(underlying);

                UnderlyingPositionEntries positionEntries = underlyingPositionsMap.findByKeyElseCreate(underlying);
                positionEntries.setMarginRequirement(underlyingGroup.getMarginRequirement());
            }
        }
        // findByKey can return null here, so the check avoids a null dereference.
        for (Security ignored : underlyingsNotUpdated) {
            UnderlyingPositionEntries ignoredEntries = underlyingPositionsMap.findByKey(ignored);
            if (null != ignoredEntries) {
                ignoredEntries.setMarginRequirement(null);
            }
        }

    }


}
