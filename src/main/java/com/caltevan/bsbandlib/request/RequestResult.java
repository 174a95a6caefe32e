package com.caltevan.bsbandlib.request;

/**
 * A finished request to the SDK's server: replyCode is the server's code, 0 for success.
 */
public class RequestResult {
    public int replyCode = -1;
}
