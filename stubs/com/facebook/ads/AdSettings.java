package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook Audience Network SDK's AdSettings: test devices are only recorded. */
public class AdSettings {
    static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
