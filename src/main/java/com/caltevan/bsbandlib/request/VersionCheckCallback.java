package com.caltevan.bsbandlib.request;

/**
 * Receives the server's answer to a request, or the HTTP status / -1 when none came.
 */
public interface VersionCheckCallback {
    void onRequestFinished(RequestResult result);

    void onRequestOccurError(int code);
}
