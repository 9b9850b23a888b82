/*
 * Pause and resume hooks implemented by both fragments, which only log them.
 */
package com.hp.fragments;

public interface FragmentLifecycle {
    void onPauseFragment();
    void onResumeFragment();
}
