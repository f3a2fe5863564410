package com.fyber.ads;

/** Stand-in for the Fyber SDK's AdFormat: the format of an ad that is not available (never, here). */
public enum AdFormat {
}
