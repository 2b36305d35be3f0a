// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task), as returned by the
// FirebaseInstanceId stand-in. Firebase can't run here: it needs Google's configuration and servers.
// This Task is complete from the start, so a success listener runs at once.
package com.google.android.gms.tasks;

public final class Task<TResult> {

    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
