/*
 * Stand-in for PayFort Start: Card, the card data a token is asked for. The constructor refuses
 * data that cannot be a usable card.
 */
package com.payfort.start;

import com.payfort.start.error.CardVerificationException;

import java.util.Calendar;

/**
 * Card data, checked when made: the number is 12 to 19 digits and passes the Luhn check, the
 * expiry month is 1 to 12 and the card has not expired, the CVC is 3 or 4 digits and the holder
 * name is not empty.
 */
public class Card {

    public Card(String number, String cvc, int expirationMonth, int expirationYear, String owner)
            throws CardVerificationException {
        if (number == null || !number.matches("[0-9]{12,19}") || !passesLuhn(number)) {
            throw new CardVerificationException("Invalid card number");
        }
        if (expirationMonth < 1 || expirationMonth > 12) {
            throw new CardVerificationException("Invalid expiration month");
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (expirationYear < thisYear || (expirationYear == thisYear && expirationMonth < thisMonth)) {
            throw new CardVerificationException("The card has expired");
        }
        if (cvc == null || !cvc.matches("[0-9]{3,4}")) {
            throw new CardVerificationException("Invalid CVC");
        }
        if (owner == null || owner.trim().isEmpty()) {
            throw new CardVerificationException("Invalid card holder name");
        }
    }

    /** From the rightmost digit, every second digit is doubled (minus 9 above 9); the sum must end in 0. */
    private static boolean passesLuhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
