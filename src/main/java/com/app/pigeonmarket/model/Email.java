package com.app.pigeonmarket.model;

/**
 * Request body for forgotPassword: the account's email.
 */
public class Email {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
