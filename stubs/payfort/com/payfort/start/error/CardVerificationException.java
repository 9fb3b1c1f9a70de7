/*
 * Stand-in for PayFort Start: CardVerificationException, thrown by Card for card data it refuses.
 */
package com.payfort.start.error;

/**
 * The card data is not a usable card (number, expiry, CVC or holder name).
 */
public class CardVerificationException extends Exception {

    public CardVerificationException(String message) {
        super(message);
    }
}
