/*
 * Sends and checks SMS one-time passcodes and holds requests rejected with status 401 until a
 * passcode is validated. retryAfterOTPValidation runs a request once. On success or on an error
 * other than 401, its result goes straight to the returned state. On a 401 the supplier and
 * returned state are queued. A successful validateOneTimePassword reruns each queued supplier,
 * syncs its result into the waiting state and empties the queue, while clearOTPRequiredRequests
 * drops the queue without running anything.
 */
package com.cylania.tw.ui.manager;

import com.cylania.tw.model.TwTwoFactorMethod;
import com.cylania.tw.model.TwTwoFactorMethodType;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwSessionService;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwOneTimePasscodeManager {
  private static class OTPRequiredRequest<T> implements Runnable {
    private final Supplier<WrappedRequestState<T>> requestSupplier;
    private final WrappedRequestState<T> finalRs;
    
    public OTPRequiredRequest(Supplier<WrappedRequestState<T>> requestSupplier, WrappedRequestState<T> finalRs) {
      this.requestSupplier = requestSupplier;
      this.finalRs = finalRs;
    }
    
    @Override
    public void run() {
      // A rerun that fails again, even with 401, goes into finalRs and is not queued again.
      requestSupplier.get().thenSyncWith(finalRs);
    }
  }
  
  /**
   * Exactly six digits: "123456" is valid, "12345" is not.
   */
  static final Pattern VALID_ONE_TIME_PASSCODE = Pattern.compile("^\\d{6}$");
  /**
   * One to six digits, so partial input such as "123" is allowed while still invalid.
   */
  static final Pattern ALLOWED_ONE_TIME_PASSCODE = Pattern.compile("^\\d{1,6}$");
  
  private final List<Runnable> otpRequiredRequests = new ArrayList<>();
  private final AppTwSession twSession;
  private final TwSessionService sessionService;
  
  @Inject
  public TwOneTimePasscodeManager(AppTwSession twSession, TwSessionService sessionService) {
    this.twSession = twSession;
    this.sessionService = sessionService;
  }
  
  public RequestState sendOneTimePasswordIfNeeded() {
    TwUser user = twSession.getTwUser();
    TwTwoFactorMethod twoFactorMethod = user.getTwoFactorMethod();
    if (twoFactorMethod == null)
    {
      return RequestState.error("No two factor method found");
    }
    TwTwoFactorMethodType twoFactorMethodType = twoFactorMethod.getType();
    // Only an SMS method leads to a send request; a missing or non-SMS type returns an error
    // without a network call.
    if ((twoFactorMethodType == null) || (!twoFactorMethod.getType().isSms()))
    {
      return RequestState.error("No SMS two factor method found");
    }
    return sessionService.sendOneTimePassword();
  }
  
  public RequestState validateOneTimePassword(String oneTimePassword) {
    // Malformed input is rejected before any network call.
    if (!isValidOneTimePassword(oneTimePassword))
    {
      return RequestState.error("Invalid one time password");
    }
    RequestState validateRs = sessionService.validateOneTimePassword(oneTimePassword);
    validateRs.addCompleteListener(rs -> {
      // The queue is flushed only when validation reports loaded; after a failed validation the
      // queued requests stay for a later attempt.
      if (rs.isLoaded())
      {
        flushOTPRequiredRequests();
      }
    });
    return validateRs;
  }
  
  public <T> WrappedRequestState<T> retryAfterOTPValidation(Supplier<WrappedRequestState<T>> request) {
    WrappedRequestState<T> finalRs = new WrappedRequestState();
    WrappedRequestState<T> firstAttemptWrs = request.get();
    firstAttemptWrs
      .thenAccept(t -> finalRs.syncWithAnotherRequest(firstAttemptWrs))
      .onError(requestState -> {
        if (requestState.getStatusCode() != 401) {
          finalRs.syncWithAnotherRequest(firstAttemptWrs);
          return;
        }
        // The request is not rerun now; finalRs stays pending until flushOTPRequiredRequests or is
        // never completed if the queue is cleared.
        otpRequiredRequests.add(new OTPRequiredRequest(request, finalRs));
      });
    
    return finalRs;
  }
  
  void flushOTPRequiredRequests() {
    for (Runnable request : otpRequiredRequests) {
      request.run();
    }
    // Cleared after the loop so each queued request runs exactly once per flush.
    otpRequiredRequests.clear();
  }
  
  public void clearOTPRequiredRequests() {
    otpRequiredRequests.clear();
  }
  
  public static boolean isValidOneTimePassword(String oneTimePassword) {
    return VALID_ONE_TIME_PASSCODE.matcher(oneTimePassword).matches();
  }
  
  public static boolean isAllowedOneTimePassword(String oneTimePassword) {
    return StringUtil.isRegexMatchForInput(ALLOWED_ONE_TIME_PASSCODE, oneTimePassword);
  }
}
