package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's AdError: the stand-in ads never fail, so it carries nothing. */
public class AdError {
}
