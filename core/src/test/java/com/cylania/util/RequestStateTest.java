// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Checks the completion rules of request states: listeners run once on completion, or at once when
 * added after it; a reset lets a state complete again; sync copies outcome, value and status; the
 * chaining methods pass values on and carry failures through; and AllRequestState waits for all
 * its parts.
 */
class RequestStateTest {

    @Test
    void listenersRunOnceOnCompletionAndAtOnceWhenAlreadyComplete() {
        RequestState rs = new RequestState();
        List<String> calls = new ArrayList<>();
        rs.addCompleteListener(s -> calls.add("first"));
        assertFalse(rs.isCompleted());
        assertTrue(calls.isEmpty());

        rs.setLoaded();
        // A second setLoaded does not run the listeners again.
        rs.setLoaded();
        assertEquals(List.of("first"), calls);
        rs.addCompleteListener(s -> calls.add("late"));
        assertEquals(List.of("first", "late"), calls);

        // After the reset the state is incomplete, and the two earlier listeners do not run when
        // it completes again.
        rs.resetRequestState();
        assertFalse(rs.isCompleted());
        rs.addCompleteListener(s -> calls.add(s.isError() ? "failed" : "loaded"));
        rs.setErrorMessage("Not Found", 404);
        assertEquals(List.of("first", "late", "failed"), calls);
        assertTrue(rs.isError());
        assertEquals("FAILED 404: Not Found", rs.getDetailedStatus());
    }

    @Test
    void syncTakesOverOutcomeAndValue() {
        WrappedRequestState<String> source = WrappedRequestState.wrappedSuccess("v");
        source.setStatusCode(200);
        WrappedRequestState<String> target = new WrappedRequestState<>();
        // The target takes the source's loaded outcome, value "v" and status 200.
        target.syncWithAnotherRequest(source);
        assertTrue(target.isLoaded());
        assertEquals("v", target.getValue());
        assertEquals(200, target.getStatusCode());

        RequestState failed = RequestState.error("boom", 500);
        RequestState plain = new RequestState();
        plain.syncWithAnotherRequest(failed);
        assertTrue(plain.isError());
        assertEquals("boom", plain.getErrorMessage());
        assertEquals(500, plain.getStatusCode());
    }

    @Test
    void chainPassesValuesAndFailures() {
        WrappedRequestState<Integer> start = new WrappedRequestState<>();
        WrappedRequestState<String> inner = new WrappedRequestState<>();
        List<String> seen = new ArrayList<>();
        // 21 doubles to 42, but the compose step ignores its argument and waits on inner, whose
        // "42" gets "!" appended.
        WrappedRequestState<String> end = start.thenApply(i -> i * 2)
                .thenCompose(i -> inner)
                .thenApply(s -> s + "!");
        end.thenAccept(seen::add);
        start.setLoaded(21);
        assertFalse(end.isCompleted());
        inner.setLoaded("42");
        assertTrue(end.isLoaded());
        assertEquals(List.of("42!"), seen);

        WrappedRequestState<String> body = new WrappedRequestState<>();
        List<RequestState> errors = new ArrayList<>();
        WrappedRequestState<Void> failed = body.thenApply(String::length).thenAccept(n -> seen.add("length " + n)).onError(errors::add);
        // The value set before the error stays on the failed state; the apply and accept steps are
        // skipped, so seen keeps only "42!".
        body.setValue("error body");
        body.setErrorMessage("Bad", 422);
        assertTrue(failed.isError());
        assertEquals(422, failed.getStatusCode());
        // onError receives the failed final state itself, which carries the 422 code and the
        // value.
        assertEquals(List.of(failed), errors);
        assertEquals("error body", ((WrappedRequestState<?>) errors.get(0)).getValue());
        assertEquals(1, seen.size());

        // An exception in a thenApply step ends the chain in an error whose message contains the
        // exception's message.
        WrappedRequestState<Integer> thrown = WrappedRequestState.wrappedSuccess("x").thenApply(s -> {
            throw new IllegalStateException("parse");
        });
        assertTrue(thrown.isError());
        assertTrue(thrown.getErrorMessage().contains("parse"));
    }

    @Test
    void legacyComposeWaitsForPlainStateAndSyncWithHandsOutcome() {
        RequestState plain = new RequestState();
        // thenComposeLegacy waits on a plain state with no value, so the result loads with a null
        // value once plain loads.
        WrappedRequestState<Void> composed = WrappedRequestState.wrappedSuccess(1).thenComposeLegacy(i -> plain);
        WrappedRequestState<String> target = new WrappedRequestState<>();
        WrappedRequestState.wrappedSuccess("done").thenSyncWith(target);
        assertFalse(composed.isCompleted());
        plain.setLoaded();
        assertTrue(composed.isLoaded());
        assertNull(composed.getValue());
        assertEquals("done", target.getValue());
    }

    @Test
    void allRequestStateCompletesWhenAllHaveAndFailsLikeTheFirstFailure() {
        RequestState a = new RequestState();
        RequestState b = new RequestState();
        RequestState c = new RequestState();
        // b fails first and a loads, but all stays incomplete until c completes; the error
        // reported is b's, the first failure, not c's.
        AllRequestState all = new AllRequestState(a, b, c);
        b.setErrorMessage("b failed");
        a.setLoaded();
        assertFalse(all.isCompleted());
        c.setErrorMessage("c failed");
        assertTrue(all.isError());
        assertEquals("b failed", all.getErrorMessage());

        RequestState d = new RequestState();
        // A part that is already successful counts as complete, so only d is waited for; with no
        // parts the result is loaded at once.
        AllRequestState loaded = AllRequestState.from(List.of(d, RequestState.success()));
        d.setLoaded();
        assertTrue(loaded.isLoaded());
        assertTrue(new AllRequestState(List.of()).isLoaded());
    }
}
