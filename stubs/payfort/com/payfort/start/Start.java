/*
 * Stand-in for PayFort Start: Start, the client that turns card data into a one-time token for a
 * charge. This is a billing stand-in with no payment service behind it: every request is
 * answered unpaid (declined).
 */
package com.payfort.start;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payfort.start.error.StartApiException;

/**
 * Asks for card tokens. No card is ever charged or tokenised here.
 */
public class Start {

    /** The open key is accepted as the real client takes it; nothing is contacted with it. */
    public Start(String openKey) {
    }

    /**
     * Answers on the main Looper through callback.onError with a StartApiException saying the
     * payment was declined, whatever the card, amount and currency.
     */
    public void createToken(Activity activity, Card card, final TokenCallback callback,
                            Integer amountInCents, String currency) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new StartApiException("Payment declined: card payments are not available."));
            }
        });
    }
}
