package com.google.android.gms.tasks;

// Stand-in for the Play services tasks API, which no reachable registry serves.
// A finished task: it holds either a result or the exception it failed with.
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) {
            // The real Task throws RuntimeExecutionException here instead.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
