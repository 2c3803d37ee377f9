// The program's start (app/): the login manager the parts leave to the program.
package com.cylania.app;

import com.cylania.net.AppSession;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.model.TwDeviceChallenge;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwDeviceChallengeService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.ui.manager.TwDeviceChallengeHandler;
import com.cylania.tw.ui.manager.TwLoginManager;
import com.cylania.tw.ui.manager.TwOtpDelegate;
import com.cylania.util.RequestState;

import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the session token of the last successful login of this run (nothing is stored between
 * runs), so validateSession() can restore it after the session was cleared. A login refused for a
 * new device hands its challenge to the device-challenge manager, with this manager answering it:
 * the code sent at the end logs in as the one-time password does, and the login loaded ends the
 * challenge.
 */
@Singleton
public class AppLoginManager extends TwLoginManager implements TwDeviceChallengeHandler {
    private final TwDeviceChallengeService deviceChallengeService;
    private final AppDeviceChallengeManager deviceChallengeManager;
    private String savedSessionToken;

    @Inject
    public AppLoginManager(AppTwSession appTwSession, TwSessionService twSessionService, AppSession appSession,
                           PreferenceManager preferenceManager, TwOtpDelegate otpDelegate,
                           TwDeviceChallengeService deviceChallengeService,
                           AppDeviceChallengeManager deviceChallengeManager) {
        super(appTwSession, twSessionService, appSession, preferenceManager, otpDelegate);
        this.deviceChallengeService = deviceChallengeService;
        this.deviceChallengeManager = deviceChallengeManager;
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

    /**
     * A refusal with a challenge token stays pending while the challenge is answered; any other
     * outcome is handled as the parts do.
     */
    @Override
    protected RequestState createLoginRequestStateHandler(TwUser twUser, Supplier<String> sessionTokenGetter) {
        RequestState loginRs = new RequestState();
        twUser.addCompleteListener(rs -> {
            if (twUser.isLoaded() || twUser.getChallengeToken() == null) {
                super.createLoginRequestStateHandler(twUser, sessionTokenGetter)
                        .addCompleteListener(loginRs::syncWithAnotherRequest);
                return;
            }
            TwDeviceChallenge challenge = deviceChallengeService.getChallenge(twUser.getChallengeToken());
            challenge.addCompleteListener(challengeRs -> {
                if (challenge.isLoaded()) {
                    deviceChallengeManager.onDeviceChallengeRequired(challenge, this);
                    loginRs.addCompleteListener(done -> {
                        if (done.isLoaded()) {
                            deviceChallengeManager.clearChallengeSession();
                        }
                    });
                } else {
                    loginRs.syncWithAnotherRequest(challenge);
                }
            });
        });
        return loginRs;
    }

    @Override
    public TwDeviceChallenge submitSecurityAnswer(String answer, String challengeToken) {
        return deviceChallengeService.submitAnswer(challengeToken, answer);
    }

    @Override
    public RequestState submitDeviceChallengeOtp(String otpCode, String challengeToken) {
        return loginWithOtp(otpCode);
    }

    @Override
    public RequestState resendDeviceChallengeOtp(String challengeToken) {
        return deviceChallengeService.resendOtp(challengeToken);
    }

    @Override
    public void cancelDeviceChallenge() {
        cancelOtp();
    }

    @Override
    public String getSavedSessionToken() {
        return savedSessionToken;
    }
}
