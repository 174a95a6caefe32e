/*
 * Checked exception for app API errors, with or without a message.
 */
package com.syvovio.smarthome.phone.network;

/**
 * APP API 异常。
 * 
 */
public class ApiException extends Exception {
    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
    }
}
