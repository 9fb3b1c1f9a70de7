package com.app.pigeonmarket.model;

/**
 * Request body for pigeonSold: the pigeon id as text and the owner's auth token.
 */
public class PigeonSoldParameter {

    private String id;
    private String auth_token;

    public void setId(String id) {
        this.id = id;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }
}
