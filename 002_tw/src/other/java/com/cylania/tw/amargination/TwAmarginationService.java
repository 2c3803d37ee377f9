/*
 * Calls the margin endpoints of the HTTP client for one account. Capital requirements are fetched,
 * parsed and copied onto the account's underlying-position map on the async task service, and
 * updateCapitalRequirements also stores the parsed object on the TwAccount. fetchDryRunResult runs
 * local validation and preflight checks first and returns an already-failed request if the account
 * is missing or a check fails, so no HTTP call is made. Otherwise it serializes the order and
 * parses the reply into a DryRunResult.
 */
package com.cylania.tw.amargination;

import com.cylania.json.JsonBuilder;
import com.cylania.json.JsonBuilderFactory;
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

import tasty.common.util.StringUtil;

@Reusable
public class TwAmarginationService {

  private final TwHttpClient httpClient;
  private final AsyncTaskService asyncTaskService;
  private final JsonBuilderFactory jsonBuilderFactory;

  @Inject
  public TwAmarginationService(TwHttpClient httpClient, AsyncTaskService asyncTaskService, JsonBuilderFactory jsonBuilderFactory) {
    this.httpClient = httpClient;
    this.asyncTaskService = asyncTaskService;
    this.jsonBuilderFactory = jsonBuilderFactory;
  }

  public WrappedRequestState<CapitalRequirements> fetchCapitalRequirements(Account account) {
    // Path segments become margin/accounts/{accountId}/requirements; parsing and applying run on
    // asyncTaskService via thenApplyAsync.
    return httpClient.showAsync("margin", "accounts", account.getAccountId(), "requirements")
        .thenApplyAsync(response -> {
          CapitalRequirements capitalRequirements = CapitalRequirementsParser.parse(response);
          applyCapReqToAccountFields(account, capitalRequirements);
          return capitalRequirements;
        }, asyncTaskService);
  }

  public WrappedRequestState<CapitalRequirements> updateCapitalRequirements(TwAccount account) {
    return fetchCapitalRequirements(account)
        .thenApply(capitalRequirements -> {
          account.setCapitalRequirements(capitalRequirements);
          applyCapReqToAccountFields(account, capitalRequirements);
          return capitalRequirements;
        });
  }

  public WrappedRequestState<DryRunResult> fetchDryRunResult(Account account, OrderEntry orderEntry, String replacesOrderId) {
    // A null account or a blank account id fails at once with a wrapped error.
    if(null == account || !StringUtil.isPresent(account.getAccountId())) {
      return WrappedRequestState.wrappedError("account not provided");
    }
    RequestState rs = new RequestState();
    // Local validation runs before preflight, and the first check to fail supplies the error
    // message.
    OrderEntryManager.doLocalValidationChecks(rs, orderEntry);
    if(rs.isError()) {
      return WrappedRequestState.wrappedError(rs.getErrorMessage());
    }
    PreflightResult preflightResult = TwOrderEntryService.doLocalPreflightChecks(new PreflightResult(), orderEntry);
    if(preflightResult.isError()) {
      return WrappedRequestState.wrappedError(preflightResult.getErrorMessage());
    }
    // replacesOrderId is passed through unchanged and may be null for a new order.
    JsonBuilder body = DryRunOrderEntrySerializer.serialize(jsonBuilderFactory.createObject(), account, orderEntry, replacesOrderId);
    return httpClient.createAsync2Parse(body, "margin", "accounts", account.getAccountId(), "dry-run")
        .thenApply(DryRunResultParser::parse);
  }

  /**
   * Sets the overall requirement, then each underlying's requirement from the reply; any
   * underlying already in the map but not named in the reply has its requirement cleared. With A
   * and B in the map and only A in the reply, A gets its new value and B is set to null.
   */
  public static void applyCapReqToAccountFields(Account account, CapitalRequirements capReq) {
    UnderlyingPositionEntriesMap underlyingPositionsMap = account.getUnderlyingPositionsMap();
    Set<Security> underlyingsNotUpdated = new HashSet<>(underlyingPositionsMap.keySet());
    underlyingPositionsMap.setMarginRequirement(capReq.getMarginRequirement());
    for (CapitalRequirementsGroup underlyingGroup : capReq.getGroups()) {
      Security underlying = underlyingGroup.getUnderlying();
      if(null == underlying) {
        continue;
      }
      // Root-only futures carry their per-contract requirements in nested groups
      if(underlying instanceof FuturesSecurity && ((FuturesSecurity) underlying).isRootOnly()) {
        for (CapitalRequirementsGroup marginGroup : underlyingGroup.getGroups()) {
          Security fullSecurity = marginGroup.getUnderlying();
          if(null == fullSecurity) {
            continue;
          }
          underlyingsNotUpdated.remove(fullSecurity);
          // Securities named in the reply but missing from the map get a new entry.
          UnderlyingPositionEntries positionEntries = underlyingPositionsMap.findByKeyElseCreate(fullSecurity);
          positionEntries.setMarginRequirement(marginGroup.getMarginRequirement());
        }
      } else {
        underlyingsNotUpdated.remove(underlying);
        UnderlyingPositionEntries positionEntries = underlyingPositionsMap.findByKeyElseCreate(underlying);
        positionEntries.setMarginRequirement(underlyingGroup.getMarginRequirement());
      }
    }
    // Securities left in this set were not mentioned in the reply, so their stale requirement is
    // cleared.
    for (Security ignored : underlyingsNotUpdated) {
      UnderlyingPositionEntries ignoredEntries = underlyingPositionsMap.findByKey(ignored);
      if(null != ignoredEntries) {
        ignoredEntries.setMarginRequirement(null);
      }
    }
  }

}
