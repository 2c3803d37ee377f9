/*
 * Loads the accounts for an admin session and starts streaming once they arrive. fetchAccount
 * splits the session's stored account-number list and picks a single-account or many-account load.
 * Each path stores the loaded accounts and current account on the shared AdminSession, fires
 * accountStreamerStarting and connects the account streamer. Observers set up in the constructor
 * make that event also connect the quote streamer, and an initialization error closes both
 * streamers.
 */
package com.cylania.tw.admin;

import com.cylania.preference.PreferenceManager;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.service.TwAccountService;
import com.cylania.tw.service.TwInstrumentsService;
import com.cylania.tw.service.TwQuoteStreamerTokenService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.tw.ui.manager.TwSessionEvent;
import com.cylania.tw.ui.manager.TwSessionKeepAliveManager;
import com.cylania.tw.ui.manager.TwSessionManager;
import com.cylania.tw.ui.manager.TwStreamerManager;
import com.cylania.util.AllRequestState;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class AdminSessionManager
	extends TwSessionManager
{
	/**
	 * The same AdminSession that goes to the superclass; both load paths write the accounts and
	 * current account to it, and the single path also writes the futures flag.
	 */
	private final AdminSession adminSession;

	@Inject
	public AdminSessionManager(DoughLoggerFactory loggerFactory,
		TwAccountService accountService,
		TwSessionService sessionService,
		TwStreamerManager twStreamerManager,
		TwQuoteStreamerManager twQuoteStreamerManager,
		TwQuoteStreamerTokenService quoteStreamerTokenService,
		TwSessionKeepAliveManager twSessionKeepAliveManager,
		FuturesContractHelper.Wrapped futuresContractHelper,
		TwInstrumentsService instrumentsService,
		AdminSession adminSession,
		PreferenceManager preferenceManager)
	{
		super(loggerFactory, adminSession, accountService, sessionService,
			twStreamerManager, quoteStreamerTokenService,
			twSessionKeepAliveManager, futuresContractHelper,
			instrumentsService, preferenceManager);
		this.adminSession = adminSession;

		// Registered in the constructor, so they are in place before any fetchAccount call can
		// trigger these properties.
		addObserver(TwSessionManager.Property.accountStreamerStarting,
			e -> twQuoteStreamerManager.connect());
		addObserver(TwSessionManager.Property.sessionInitializationError, e ->
		{
			// The cast assumes this property is always fired with a TwSessionEvent; any other
			// event type throws ClassCastException.
			TwSessionEvent event = (TwSessionEvent) e;
			logger.warn("Init error {}: {}", event.getInitError(),
				event.getMessage());
			twQuoteStreamerManager.close();
			twStreamerManager.close();
		});
	}

	@Override
	protected RequestState fetchAccount()
	{
		// The stored account number may hold several comma-separated accounts.
		String rawAccountNumber = adminSession.getAccountNumber();
		// Leading, trailing and repeated commas are dropped: "A,,B," gives 2 numbers, and "," or ""
		// gives none, which throws below. A null value throws NullPointerException here.
		String[] accountNumbers = rawAccountNumber.replaceAll("^,+", "").split(",+");
		int accountCount = accountNumbers.length;
		// String.split returns one empty element for empty input, so the length stays 1 and the
		// isEmpty test is what rejects it.
		if (accountCount < 1 || accountNumbers[0].isEmpty()) throw new IllegalArgumentException(
			"No accounts present");

		// Fired only after the list has passed validation, so a bad list throws without signalling
		// loading.
		trigger(TwSessionManager.Property.accountsLoading);
		// For example, "A" takes the single path, and "A,B" takes the many path and makes two
		// fetches.
		if (accountCount == 1) return loadForSingleAccount(accountNumbers[0]);
		else return loadForManyAccounts(accountNumbers);
	}

	private RequestState loadForManyAccounts(String[] accountNumbers)
	{
		logger.debug("Load accounts");
		ArrayProxyMap<String, Account> accounts = new
			ArrayProxyMap<>(Account.class, accountNumbers.length,
			Account.KEY_ACCESSOR, ArrayProxyMap.noCreator());

		for (String accountNumber : accountNumbers)
		{
			// Each fetch starts on its own; the loop does not wait for one account before
			// requesting the next.
			TwAccount account = sessionService.fetchAccount(accountNumber);
			// Each account is pushed to the account service as soon as it loads, whatever happens
			// to the others.
			account.addCompleteListener(rs ->
			{
				if (rs.isLoaded()) accountService.updateAccount(account);
			});
			accounts.add(account);
		}

		// Session state is written only when the combined state reports loaded; otherwise only a
		// warning is logged and nothing is stored.
		return new AllRequestState(accounts)
			.addCompleteListener(rs ->
			{
				if (rs.isLoaded())
				{
					logger.debug("Load accounts success");
					adminSession.setAccounts(accounts);
					// The current account comes from the map's first entry.
					adminSession.setCurrentAccount(accounts.getFirstObject());
					logger.info("Connecting to TW Account Streamer");
					trigger(TwSessionManager.Property.accountStreamerStarting);
					twStreamerManager.connect().addCompleteListener(streamer ->
						logger.info("TW Account Streamer Connected"));
				}
				else logger.warn("Failed to load accounts: {}",
					rs.getDetailedStatus());
			});
	}

	/**
	 * Returns the account itself as the request state before it has loaded; all session setup
	 * happens in the listener once it completes.
	 */
	private Account loadForSingleAccount(String accountNumber)
	{
		logger.debug("Load account");
		Account account = sessionService.fetchAccount(accountNumber);
		account.addCompleteListener(rs ->
		{
			if (rs.isLoaded())
			{
				logger.debug("Load account success");
				// The map is built only after a successful load, so a failed load leaves the
				// session's accounts untouched.
				ArrayProxyMap<String, Account> accounts = new
					ArrayProxyMap<>(Account.class,
					Account.KEY_ACCESSOR, ArrayProxyMap.noCreator());
				accounts.add(account);
				adminSession.setAccounts(accounts);
				adminSession.setCurrentAccount(account);
				accountService.updateAccount(account);
				logger.info("Connecting to TW Account Streamer");
				trigger(TwSessionManager.Property.accountStreamerStarting);
				twStreamerManager.connect().addCompleteListener(streamer ->
				{
					logger.info("TW Account Streamer Connected");
					// The futures flag is set only after the streamer reports its connection, not
					// when the account loads.
					adminSession.setFuturesEnabled(account.isFuturesEnabled());
				});
			}
			else logger.warn("Failed to load account: {}",
				rs.getDetailedStatus());
		});
		return account;
	}
}
