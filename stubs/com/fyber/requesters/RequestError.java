package com.fyber.requesters;

/** Stand-in for the Fyber SDK's RequestError: the stand-in requests never fail. */
public enum RequestError {
}
