package com.google.android.gms.tasks;

// Stand-in for the Play services tasks API, which no reachable registry serves.
public class Tasks {
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }
}
