/*
 * Stand-in for PayFort Start: Token, the one-time card token a successful createToken hands to
 * TokenCallback.onSuccess. The stand-in Start never makes one.
 */
package com.payfort.start;

/**
 * A card token, identified by its id.
 */
public class Token {

    private final String id;

    Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
