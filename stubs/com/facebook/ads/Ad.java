package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's Ad: the ad that listeners are told about. */
public interface Ad {
}
