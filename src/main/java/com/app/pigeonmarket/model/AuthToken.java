package com.app.pigeonmarket.model;

/**
 * Request body that holds only an auth token (getProfile, pigeonCount, getPigeonByFancier,
 * PigeonCompanyList).
 */
public class AuthToken {

    private String auth_token;

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }
}
