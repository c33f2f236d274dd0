/*
 * Stand-in for the Google AdMob SDK, which is not rebuilt here: the ad listener that the app
 * implements. onFailedToReceiveAd() is told that no ad came.
 */
package com.google.ads;

public interface AdListener {
    /**
     * Takes no arguments, unlike the SDK's method, which receives the ad and an error code.
     */
    void onFailedToReceiveAd();
}
