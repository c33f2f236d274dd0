/*
 * Stand-in for the Google AdMob SDK, which is not rebuilt here: the ad listener that the app
 * implements. a() is told that no ad came.
 */
package com.google.ads;

public interface b {
    void a();
}
