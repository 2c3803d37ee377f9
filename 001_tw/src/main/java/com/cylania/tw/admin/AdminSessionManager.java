/*
 * Runs an admin session on top of the shared session manager, wiring the quote streamer to session
 * events and loading accounts from the admin session's account-number list. The constructor
 * registers three observers: the quote streamer connects when the account streamer starts, closes
 * before logout, and on an initialization error a warning is logged and both streamers close.
 * fetchAccount builds the account map through getAccounts, which fetches every listed account from
 * the session service, then hands the map to the inherited loadAccounts.
 */
package com.cylania.tw.admin;

import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.preference.PreferenceManager;
import com.cylania.trade.model.Account;
import com.cylania.tw.amargination.TwAmarginationService;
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

/**
 * Session Manager for admin sessions
 */
@Reusable
public class AdminSessionManager extends TwSessionManager {

    /**
     * Kept here as well as in the superclass because getAccounts reads its account-number list.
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
                               TwInstrumentsService instrumentsService,
                               AdminSession adminSession,
                               PreferenceManager preferenceManager,
                               TwAmarginationService amarginationService,
                               PlatformConfigurationManager platformConfigurationManager) {
        super(loggerFactory, adminSession, accountService, sessionService, twStreamerManager, quoteStreamerTokenService, twSessionKeepAliveManager, instrumentsService, preferenceManager, amarginationService, platformConfigurationManager);
        this.adminSession = adminSession;
        addObserver(Property.accountStreamerStarting, event -> {
            twQuoteStreamerManager.connect();
        });
        // Log out closes the account streamer; the quote streamer is closed with it.
        addObserver(Property.sessionWillBeLoggedOut, event -> twQuoteStreamerManager.close());
        addObserver(Property.sessionInitializationError, event -> {
            TwSessionEvent sessionEvent = event;
            logger.warn("Init error {}: {}", sessionEvent.getInitError(), sessionEvent.getMessage());
            // The quote streamer closes first, then the account streamer, so a failed
            // initialization leaves neither connection open.
            twQuoteStreamerManager.close();
            twStreamerManager.close();
        });
    }

    @Override
    protected ArrayProxyMap<String, Account> getAccounts() {
        // The admin session holds a comma-separated list of account numbers
        String accountNumberString = adminSession.getAccountNumber();
        // Leading, trailing and repeated commas are dropped. For example, "1,,2," gives two numbers,
        // and each is fetched.
        String[] accountNumbers = accountNumberString.replaceAll("^,+", "").split(",+");
        // An empty string stays "" after the strip and split gives one empty element, which fails
        // here; a string of only commas such as ",," is stripped to "" and fails the same way. A
        // null account number throws NullPointerException at replaceAll before this check.
        if (accountNumbers.length < 1 || accountNumbers[0].isEmpty()) {
            throw new IllegalArgumentException("No accounts present");
        }
        ArrayProxyMap<String, Account> accounts = new ArrayProxyMap<>(Account.class, accountNumbers.length, Account.KEY_ACCESSOR, ArrayProxyMap.noCreator());
        for (String accountNumber : accountNumbers) {
            // One fetch per listed number, in list order; a number that appears twice is fetched
            // twice.
            TwAccount twAccount = sessionService.fetchAccount(accountNumber);
            accounts.add(twAccount);
        }
        return accounts;
    }

    @Override
    protected RequestState fetchAccount() {
        ArrayProxyMap<java.lang.String, com.cylania.trade.model.Account> accounts = getAccounts();
        // The listener calls the map's syncWithAnotherRequest once the combined request state of
        // all accounts completes, while the map goes to loadAccounts straight away without waiting
        // for that completion.
        AllRequestState.from(accounts).addCompleteListener(accounts::syncWithAnotherRequest);
        return loadAccounts(accounts);
    }
}
