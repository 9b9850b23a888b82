/* Stand-in for the Play Core library: token for one review flow (carries nothing). */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
