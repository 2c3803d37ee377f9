// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A request state that carries the value of its outcome: the result once loaded, or whatever the
 * failed step left (e.g. an error body). The then-methods chain like CompletableFuture: each
 * returns a new state that is loading until this one completes; a failure passes down the chain
 * unchanged, and an exception thrown by a step fails the next state with its message.
 */
public class WrappedRequestState<T> extends RequestState {

    private volatile T value;

    public static <T> WrappedRequestState<T> wrappedSuccess(T value) {
        WrappedRequestState<T> rs = new WrappedRequestState<>();
        rs.setLoaded(value);
        return rs;
    }

    public static <T> WrappedRequestState<T> wrappedError(String errorMessage) {
        WrappedRequestState<T> rs = new WrappedRequestState<>();
        rs.setErrorMessage(errorMessage);
        return rs;
    }

    /**
     * A state without a value that completes as the plain state does.
     */
    public static WrappedRequestState<Void> wrappedLegacy(RequestState state) {
        WrappedRequestState<Void> rs = new WrappedRequestState<>();
        rs.setLoading();
        state.addCompleteListener(rs::syncWithoutValue);
        return rs;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setLoaded(T value) {
        this.value = value;
        setLoaded();
    }

    /**
     * Also takes over the value when other is a WrappedRequestState.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void syncWithAnotherRequest(RequestState other) {
        if (other instanceof WrappedRequestState) {
            value = ((WrappedRequestState<T>) other).value;
        }
        super.syncWithAnotherRequest(other);
    }

    private void syncWithoutValue(RequestState other) {
        super.syncWithAnotherRequest(other);
    }

    public <U> WrappedRequestState<U> thenApply(Function<? super T, ? extends U> fn) {
        return then(fn, Runnable::run);
    }

    public <U> WrappedRequestState<U> thenApplyAsync(Function<? super T, ? extends U> fn, Executor executor) {
        return then(fn, executor);
    }

    public WrappedRequestState<Void> thenAccept(Consumer<? super T> action) {
        return thenAcceptAsync(action, Runnable::run);
    }

    public WrappedRequestState<Void> thenAcceptAsync(Consumer<? super T> action, Executor executor) {
        return then(v -> {
            action.accept(v);
            return null;
        }, executor);
    }

    public <U> WrappedRequestState<U> thenCompose(Function<? super T, ? extends WrappedRequestState<U>> fn) {
        WrappedRequestState<U> next = new WrappedRequestState<>();
        next.setLoading();
        addCompleteListener(rs -> {
            if (!rs.isLoaded()) {
                next.syncWithAnotherRequest(rs);
                return;
            }
            try {
                WrappedRequestState<U> inner = fn.apply(value);
                inner.addCompleteListener(next::syncWithAnotherRequest);
            } catch (RuntimeException e) {
                next.setErrorMessage(e.toString());
            }
        });
        return next;
    }

    /**
     * Like thenCompose, for a step that returns a plain request state.
     */
    public WrappedRequestState<Void> thenComposeLegacy(Function<? super T, ? extends RequestState> fn) {
        return thenCompose(v -> wrappedLegacy(fn.apply(v)));
    }

    /**
     * Runs action with this state when it fails; returns this state.
     */
    public WrappedRequestState<T> onError(Consumer<RequestState> action) {
        return onErrorAsync(action, Runnable::run);
    }

    public WrappedRequestState<T> onErrorAsync(Consumer<RequestState> action, Executor executor) {
        addCompleteListener(rs -> {
            if (rs.isError()) {
                executor.execute(() -> action.accept(rs));
            }
        });
        return this;
    }

    /**
     * Hands the outcome of this state to other once this one completes; returns this state.
     */
    public WrappedRequestState<T> thenSyncWith(RequestState other) {
        addCompleteListener(other::syncWithAnotherRequest);
        return this;
    }

    private <U> WrappedRequestState<U> then(Function<? super T, ? extends U> fn, Executor executor) {
        WrappedRequestState<U> next = new WrappedRequestState<>();
        next.setLoading();
        addCompleteListener(rs -> {
            boolean loaded = rs.isLoaded();
            T v = value;
            executor.execute(() -> {
                if (!loaded) {
                    next.syncWithAnotherRequest(rs);
                    return;
                }
                U result;
                try {
                    result = fn.apply(v);
                } catch (RuntimeException e) {
                    next.setErrorMessage(e.toString());
                    return;
                }
                next.setLoaded(result);
            });
        });
        return next;
    }
}
