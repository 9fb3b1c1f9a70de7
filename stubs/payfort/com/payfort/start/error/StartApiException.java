/*
 * Stand-in for PayFort Start: StartApiException, handed to TokenCallback.onError.
 */
package com.payfort.start.error;

/**
 * The payment service did not make a token; getMessage says why.
 */
public class StartApiException extends Exception {

    public StartApiException(String message) {
        super(message);
    }
}
