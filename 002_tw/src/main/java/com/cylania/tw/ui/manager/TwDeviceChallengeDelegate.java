/*
 * Callback contract through which a device challenge is announced together with its handler, or
 * reported as aborted.
 */
package com.cylania.tw.ui.manager;

import com.cylania.tw.model.TwDeviceChallenge;

public interface TwDeviceChallengeDelegate {
    void onDeviceChallengeRequired(TwDeviceChallenge deviceChallenge, TwDeviceChallengeHandler challengeHandler);
    void onDeviceChallengeAborted();
}
