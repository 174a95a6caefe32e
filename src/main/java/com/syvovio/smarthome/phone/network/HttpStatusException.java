/*
 * Checked exception carrying an HTTP status code with its message; EcHttpClient throws it for 503
 * so callers can single that case out.
 */
package com.syvovio.smarthome.phone.network;

public class HttpStatusException extends Exception {
    private int statusCode;
    private String errorMessage;

    public HttpStatusException(int statusCode, String errorMessage) {
        super(errorMessage);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
