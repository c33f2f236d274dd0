/*
 * Stand-in for the Google AdMob SDK, which is not rebuilt here: an ad request and its test devices.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    /** The emulator's test-device id. */
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    private final Set<String> testDevices = new HashSet<>();

    /**
     * Only stores the id and returns nothing, unlike the SDK, which returns the request.
     */
    public void addTestDevice(String testDevice) {
        testDevices.add(testDevice);
    }
}
