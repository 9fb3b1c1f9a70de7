package com.app.pigeonmarket.model;

/**
 * Request body for changePassword: the new password twice and the auth token; no old password.
 */
public class ChangePassword {

    private String auth_token;
    private String new_password;
    private String confirm_password;

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }
}
