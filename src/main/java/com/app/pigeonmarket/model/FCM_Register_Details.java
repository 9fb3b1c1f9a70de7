package com.app.pigeonmarket.model;

/**
 * Request body for setRegisterId. id carries the auth token and register_id the push token.
 */
public class FCM_Register_Details {

    private String id;
    private String register_id;

    public void setId(String id) {
        this.id = id;
    }

    public void setRegister_id(String register_id) {
        this.register_id = register_id;
    }
}
