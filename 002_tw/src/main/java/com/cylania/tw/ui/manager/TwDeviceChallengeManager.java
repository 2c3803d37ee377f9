/*
 * Holds the single active device challenge and the handler that came with it, and routes answers,
 * OTP submissions, resends and cancellation to that handler with the challenge's token. A session
 * starts when onDeviceChallengeRequired stores both and ends in clearChallengeSession, which nulls
 * them. Subclasses react through the two abstract hooks. Calls made with no active session reach
 * no handler and get an error with status 400.
 */
package com.cylania.tw.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleProperty;
import com.cylania.boule.Key;
import com.cylania.tw.model.TwDeviceChallenge;
import com.cylania.util.RequestState;

/**
 * Base class that keeps the current device challenge and its handler, and forwards
 * security answers, OTP codes and cancellation to that handler.
 */
public abstract class TwDeviceChallengeManager extends BouleObject implements TwDeviceChallengeDelegate {

    public enum Property implements Key {
        currentDeviceChallenge
    }

    /**
     * Observable, so listeners see each new or cleared challenge; null means no session is active.
     */
    private final BouleProperty<TwDeviceChallenge> currentDeviceChallenge = new BouleProperty<>(this, Property.currentDeviceChallenge);
    private TwDeviceChallengeHandler currentChallengeHandler;

    @Override
    public void onDeviceChallengeRequired(TwDeviceChallenge deviceChallenge, TwDeviceChallengeHandler challengeHandler) {
        currentDeviceChallenge.set(deviceChallenge);
        currentChallengeHandler = challengeHandler;
        // The state is stored before the hook runs, so the subclass can already read the new
        // challenge and forward calls.
        onDeviceChallengeRequested();
    }

    @Override
    public void onDeviceChallengeAborted() {
        clearChallengeSession();
    }

    public TwDeviceChallenge submitSecurityAnswer(String answer) {
        final TwDeviceChallenge challenge = currentDeviceChallenge.get();
        if (currentChallengeHandler != null && challenge != null) {
            final TwDeviceChallenge updatedChallenge = currentChallengeHandler.submitSecurityAnswer(answer, challenge.getChallengeToken());
            // The handler's result is returned at once, and it replaces the stored challenge only
            // when its request finishes loaded, so a failed answer leaves the previous challenge
            // in place.
            updatedChallenge.addCompleteListener(newRequestState -> {
                if (updatedChallenge.isLoaded()) {
                    currentDeviceChallenge.set(updatedChallenge);
                }
            });
            return updatedChallenge;
        }
        // With no handler or no challenge, the answer goes nowhere and the caller gets a fresh
        // challenge that carries the error text and status 400.
        final TwDeviceChallenge errorChallenge = new TwDeviceChallenge();
        errorChallenge.setErrorMessage("No active device challenge");
        errorChallenge.setStatusCode(400);
        return errorChallenge;
    }

    public RequestState submitDeviceChallengeOtp(String otpCode) {
        final TwDeviceChallenge challenge = currentDeviceChallenge.get();
        if (currentChallengeHandler != null && challenge != null) {
            return currentChallengeHandler.submitDeviceChallengeOtp(otpCode, challenge.getChallengeToken());
        }
        return RequestState.error("No active device challenge", 400);
    }

    public RequestState resendDeviceChallengeOtp() {
        final TwDeviceChallenge challenge = currentDeviceChallenge.get();
        if (currentChallengeHandler != null && challenge != null) {
            return currentChallengeHandler.resendDeviceChallengeOtp(challenge.getChallengeToken());
        }
        return RequestState.error("No active device challenge", 400);
    }

    public void cancelDeviceChallenge() {
        // The handler is told first, while it is still set, because clearChallengeSession drops
        // it.
        if (currentChallengeHandler != null) {
            currentChallengeHandler.cancelDeviceChallenge();
        }
        clearChallengeSession();
    }

    public BouleProperty<TwDeviceChallenge> currentDeviceChallengeProperty() {
        return currentDeviceChallenge;
    }

    public TwDeviceChallenge getCurrentDeviceChallenge() {
        return currentDeviceChallenge.get();
    }

    public void clearChallengeSession() {
        currentChallengeHandler = null;
        currentDeviceChallenge.set(null);
        // Runs on both cancel and abort, so subclasses get the same hook whichever side ended the
        // session.
        onDeviceChallengeCanceled();
    }

    protected abstract void onDeviceChallengeRequested();

    protected abstract void onDeviceChallengeCanceled();
}
