package com.ixderex.commons.exceptions;

/**
 * An error the server answered with {"error": "text"}; the message is the server's text.
 */
public class BusinessException extends Exception {

    public BusinessException(String message) {
        super(message);
    }
}
