/*
 * Operations on one device challenge; each names its challenge by the token the caller passes in.
 */
package com.cylania.tw.ui.manager;

import com.cylania.tw.model.TwDeviceChallenge;
import com.cylania.util.RequestState;

public interface TwDeviceChallengeHandler {
    TwDeviceChallenge submitSecurityAnswer(String answer, String challengeToken);
    RequestState submitDeviceChallengeOtp(String otpCode, String challengeToken);
    RequestState resendDeviceChallengeOtp(String challengeToken);
    void cancelDeviceChallenge();
}
