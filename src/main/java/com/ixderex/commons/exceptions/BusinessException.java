/*
 * Checked exception carrying an error message reported by the server.
 */
package com.ixderex.commons.exceptions;

public class BusinessException extends Exception {

    public BusinessException(String message) {
        super(message);
    }
}
