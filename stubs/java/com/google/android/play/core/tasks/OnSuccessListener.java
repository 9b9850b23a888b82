/* Stand-in for the Play Core library: success callback of a Task. */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
