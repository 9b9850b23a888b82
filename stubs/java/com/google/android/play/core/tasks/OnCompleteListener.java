/* Stand-in for the Play Core library: completion callback of a Task. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
