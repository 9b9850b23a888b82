/*
 * Stand-in for the Play Core library: a Task that is already finished when handed out. Listeners
 * are always called later, on the main looper (new Handler(Looper.getMainLooper()).post).
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    /** A successfully completed task (used by the stand-in managers). */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    /**
     * This is always true here, while a Play Core Task can also fail or stay pending, and offers
     * addOnFailureListener and getException.
     */
    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
