/*
 * Copies error information from a response into a request state as a "message (code)" string. For
 * states that hold detailed errors, it also keeps the per-field details in an ErrorContainer.
 * parseError and parseErrorDetails build that container from the error object.
 * handleAsyncErrorHandler lets one request state take its error from another, either by parsing a
 * raw response it wraps or by syncing with it.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.model.ErrorContainer;
import com.cylania.model.ErrorDetailMessage;
import com.cylania.model.HasDetailedErrors;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateModelParser;
import com.cylania.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwErrorParser implements RequestStateModelParser<RequestState> {

    /**
     * Shared instance, used by handleAsyncErrorHandler.
     */
    public static final TwErrorParser INSTANCE = new TwErrorParser();

    @Override
    public void parse(RequestState target, SourceHelper source) {
        SourceHelper errorHelper = source.getChild("error");
        // Responses without an error object leave the target untouched.
        if (null == errorHelper) {
            return;
        }

        String message = errorHelper.getString("message");
        String code = errorHelper.getString("code");

        if (target instanceof HasDetailedErrors) {
            HasDetailedErrors twResponse = (HasDetailedErrors) target;

            ErrorContainer errorContainer = parseError(errorHelper);
            // With exactly one detail, that detail's own message and code become the error message
            // and no container is stored. With zero or several details, the container is kept and
            // the top-level message is shown.
            if (errorContainer.getDetails().size() == 1) {
                ErrorDetailMessage errorDetailMessage = errorContainer.getDetails().get(0);
                target.setErrorMessage(formatMessage(errorDetailMessage.getMessage(), errorDetailMessage.getCode()));
            } else {
                twResponse.setErrorContainer(errorContainer);
                target.setErrorMessage(formatMessage(message, code));
            }
        } else {
            target.setErrorMessage(formatMessage(message, code));
        }
    }

    /**
     * Plain concatenation, so "Invalid order" with code "bad_request" gives "Invalid order
     * (bad_request)", and a null part appears as the text "null".
     */
    public static String formatMessage(String message, String code) {
        return message + " (" + code + ")";
    }

    public static ErrorContainer parseError(SourceHelper sourceHelper) {
        String message = sourceHelper.get("message");
        String code = sourceHelper.get("code");

        // Stays empty when the error object has no errors array.
        List<ErrorDetailMessage> details = Collections.emptyList();

        if (sourceHelper.hasField("errors")) {
            details = parseErrorDetails(sourceHelper.getArray("errors"));
        }

        ErrorContainer container = new ErrorContainer(code, message, details);
        return container;
    }

    public static List<ErrorDetailMessage> parseErrorDetails(SourceArrayHelper sourceHelper) {
        List<ErrorDetailMessage> details = new ArrayList<>(sourceHelper.length());
        for (int i = 0; i < sourceHelper.length(); i++) {
            SourceHelper detailHelper = sourceHelper.getChild(i);
            String detailCode = detailHelper.get("code");
            String detailMessage = detailHelper.get("message");

            // Detail entries may use domain in place of code and reason in place of message; code
            // and message take priority when both forms are present.
            if (null == detailCode) {
                detailCode = detailHelper.get("domain");
            }

            if (null == detailMessage) {
                detailMessage = detailHelper.get("reason");
            }

            ErrorDetailMessage detail = new ErrorDetailMessage(detailCode, detailMessage);
            details.add(detail);
        }

        return details;
    }

    /**
     * Used when one request depends on another. If the source wraps a raw response, its error
     * object is parsed into dest; otherwise dest copies the source's state through
     * syncWithAnotherRequest.
     */
    public static void handleAsyncErrorHandler(RequestState dest, RequestState source) {
        if (source instanceof WrappedRequestState) {
            WrappedRequestState<?> wrappedRequestState = (WrappedRequestState<?>) source;
            Object value = wrappedRequestState.getValue();
            if (value instanceof SourceHelper) {
                SourceHelper sourceHelper = (SourceHelper) value;
                INSTANCE.parse(dest, sourceHelper);
            }else {
                dest.syncWithAnotherRequest(source);
            }
        } else {
            dest.syncWithAnotherRequest(source);
        }
    }
}
