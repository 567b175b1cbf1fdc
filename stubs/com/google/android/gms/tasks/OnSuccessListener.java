package com.google.android.gms.tasks;

// Stand-in for the Play services tasks API, which no reachable registry serves.
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
