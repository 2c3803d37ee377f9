// The program's start (app/): the login manager the parts leave to the program.
package com.cylania.app;

import com.cylania.net.AppSession;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.ui.manager.TwLoginManager;
import com.cylania.tw.ui.manager.TwOtpDelegate;
import com.cylania.util.RequestState;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the session token of the last successful login of this run (nothing is stored between
 * runs), so validateSession() can restore it after the session was cleared.
 */
@Singleton
public class AppLoginManager extends TwLoginManager {
    private String savedSessionToken;

    @Inject
    public AppLoginManager(AppTwSession appTwSession, TwSessionService twSessionService, AppSession appSession,
                           PreferenceManager preferenceManager, TwOtpDelegate otpDelegate) {
        super(appTwSession, twSessionService, appSession, preferenceManager, otpDelegate);
    }

    @Override
    public RequestState login(String username, String password) {
        RequestState loginRs = super.login(username, password);
        loginRs.addCompleteListener(rs -> {
            if (rs.isLoaded()) {
                savedSessionToken = appTwSession.getAuthToken();
            }
        });
        return loginRs;
    }

    @Override
    public String getSavedSessionToken() {
        return savedSessionToken;
    }
}
