/*
 * Reads an account's last state timestamp from margin/accounts/<number>/last-state-timestamp and
 * compares it with the value stored on the account to decide whether a refresh is needed. get
 * parses data.timestamp into a value object and wraps the result with the async service.
 * determineRefresh builds on get and also updates the account's stored timestamp.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.tw.model.LastStateTimestamp;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwLastStateTimestampService {
	private final TwHttpClient httpClient;
	private final AsyncTaskService asyncTaskService;
	
	@Inject
	public TwLastStateTimestampService(TwHttpClient httpClient, AsyncTaskService asyncTaskService) {
		this.httpClient = httpClient;
		this.asyncTaskService = asyncTaskService;
	}
	
	public WrappedRequestState<LastStateTimestamp> get(String accountNumber) {
		WrappedRequestState<SourceHelper> sourceHelperState = httpClient.showAsync("margin", "accounts", accountNumber, "last-state-timestamp");
		// The remote value is read from the timestamp field inside the data child of the response.
		WrappedRequestState<LastStateTimestamp> parsedState = sourceHelperState.thenApply((helper) -> new LastStateTimestamp(accountNumber, helper.getChild("data").getLong("timestamp")));
		return asyncTaskService.wrap(parsedState);
	}
	
	public WrappedRequestState<Boolean> determineRefresh(Account account) {
		return get(account.getAccountId()).thenApply((remote) -> {
			// The old local value must be read before the setter overwrites it. For example, local
			// 100 and remote 120 gives true and leaves 120 stored; local 120 and remote 120 gives
			// false.
			long localTimestamp = account.getLastStateTimestamp();
			account.setLastStateTimestamp(remote.getTimestamp());
			// no refresh when no local timestamp was known yet
			return 0L == localTimestamp ? false : remote.getTimestamp() != localTimestamp;
		});
	}
	
	
}
