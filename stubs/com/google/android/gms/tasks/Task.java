// Stand-in for Google Play services tasks (a Google library that can't be had here): a task that
// is already done with its result.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T mResult;

    public Task(T result) {
        mResult = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Calls at once on the caller's thread, unlike Play services' main-thread callback.
        listener.onSuccess(mResult);
        return this;
    }
}
