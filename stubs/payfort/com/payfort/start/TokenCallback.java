/*
 * Stand-in for PayFort Start: TokenCallback, the answer to Start.createToken.
 */
package com.payfort.start;

import com.payfort.start.error.StartApiException;

/**
 * Told on the main thread whether a card token was made.
 */
public interface TokenCallback {

    void onSuccess(Token token);

    void onError(StartApiException error);

    void onCancel();
}
