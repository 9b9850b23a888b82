package com.hp.ad;

public class AppOpenManager {
    /**
     * Class-wide flag, shared by all code, starting false.
     */
    private static boolean isShowingAd = false;
}
