/*
 * Turns the error bodies of responses into error messages on a RequestState and into
 * ErrorContainer models. The instance methods parse and parseWithoutCode both delegate to
 * parseInternal, which reads the "error" child. When the target also implements HasDetailedErrors,
 * parseInternal builds a full ErrorContainer through parseError and parseErrorDetails. The static
 * helpers also work on bodies that have no request state, and handleAsyncErrorHandler routes one
 * request's outcome into another state.
 */
package com.cylania.tw.parser;

import androidx.annotation.Nullable;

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
    public static final TwErrorParser INSTANCE = new TwErrorParser();

    /**
     * Parses the standard error
     * @param target the target to update
     * @param source the response to parse
     */
    @Override
    public void parse(RequestState target, SourceHelper source) {
        parseInternal(target, source, true);
    }

    /**
     * Parses the error without formatting the message with the error code
     */
    public void parseWithoutCode(RequestState target, SourceHelper source) {
        parseInternal(target, source, false);
    }

    @Nullable
    public static ErrorContainer parseUnknown(SourceHelper sourceHelper) {
        // Returns null when the body has no "error" field; otherwise the child is parsed as a full
        // error.
        if (!sourceHelper.hasField("error")) {
            return null;
        }

        final SourceHelper child = sourceHelper.getChild("error");
        return parseError(child);
    }

    public static String formatMessage(String message, String code) {
        // Appends the code in parentheses: message "Order rejected" with code "margin" gives
        // "Order rejected (margin)".
        return message + " (" + code + ")";
    }

    public static ErrorContainer parseError(SourceHelper sourceHelper) {
        final String message = sourceHelper.get("message");
        final String code = sourceHelper.get("code");
        // Details default to the immutable empty list when "errors" is absent.
        List<ErrorDetailMessage> details = Collections.emptyList();
        if (sourceHelper.hasField("errors")) {
            details = TwErrorParser.parseErrorDetails(sourceHelper.getArray("errors"));
        }

        return new ErrorContainer(code, message, details);
    }

    public static List<ErrorDetailMessage> parseErrorDetails(SourceArrayHelper sourceHelper) {
        // Presized to the array length; each entry yields one detail, in order, even when both of
        // its fields are missing.
        final List<ErrorDetailMessage> details = new ArrayList<>(sourceHelper.length());

        for (int i = 0; i < sourceHelper.length(); i++) {
            final SourceHelper detailHelper = sourceHelper.getChild(i);
            String detailCode = detailHelper.get("code");
            String detailMessage = detailHelper.get("message");

            // Entries in the alternative format carry "domain" and "reason" instead of "code" and
            // "message"; each field falls back on its own, so an entry with "code" and "reason"
            // gives that code plus the reason.
            if (null == detailCode) {
                // try the other error format
                detailCode = detailHelper.get("domain");
            }
            if (null == detailMessage) {
                // try the other error format
                detailMessage = detailHelper.get("reason");
            }

            final ErrorDetailMessage detail = new ErrorDetailMessage(detailCode, detailMessage);

            details.add(detail);
        }

        return details;
    }

    public static void handleAsyncErrorHandler(RequestState dest, RequestState source) {
        // Only a wrapped state whose value is a SourceHelper is parsed as an error body, with the
        // code appended; any other state is copied over via syncWithAnotherRequest.
        if (source instanceof WrappedRequestState) {
            final WrappedRequestState<?> wrappedRequestState = (WrappedRequestState<?>) source;
            final Object value = wrappedRequestState.getValue();

            if (value instanceof SourceHelper) {
                final SourceHelper sourceHelper = (SourceHelper) value;

                TwErrorParser.INSTANCE.parse(dest, sourceHelper);
            } else {
                dest.syncWithAnotherRequest(source);
            }
        } else {
            dest.syncWithAnotherRequest(source);
        }
    }

    private static String formatErrorMessage(String message, String code, boolean includeCode) {
        return includeCode ? TwErrorParser.formatMessage(message, code) : message;
    }

    private void parseInternal(final RequestState target, SourceHelper source, boolean includeCode) {
        // A response without an "error" child leaves the target untouched, including any message
        // it already has.
        SourceHelper errorHelper = source.getChild("error");
        if (null == errorHelper) {
            return;
        }

        final String message = errorHelper.getString("message");
        final String code = errorHelper.getString("code");

        if (target instanceof HasDetailedErrors) {
            final HasDetailedErrors twResponse = (HasDetailedErrors) target;
            ErrorContainer errorContainer = TwErrorParser.parseError(errorHelper);
            twResponse.setErrorContainer(errorContainer);

            // With exactly one detail, its message and code replace the top-level ones, so
            // ("Insufficient funds", "bp") yields "Insufficient funds (bp)"; with zero or several
            // details the top-level message and code are used.
            if (errorContainer.getDetails().size() == 1) {
                final ErrorDetailMessage errorDetailMessage = errorContainer.getDetails().get(0);
                target.setErrorMessage(formatErrorMessage(errorDetailMessage.getMessage(), errorDetailMessage.getCode(), includeCode));
            } else {
                target.setErrorMessage(formatErrorMessage(message, code, includeCode));
            }
        } else {
            target.setErrorMessage(formatErrorMessage(message, code, includeCode));
        }
    }
}
