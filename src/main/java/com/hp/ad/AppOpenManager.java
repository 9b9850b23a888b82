package com.hp.ad;

public class AppOpenManager {
    /**
     * Class-wide flag, starting false.
     */
    private static boolean isShowingAd = false;
}
