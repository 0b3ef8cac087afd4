package com.solladex.base.http;

/**
 * A call the server refused; the message is the server's, meant for the user.
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
