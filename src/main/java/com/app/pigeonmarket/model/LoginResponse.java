/*
 * Extends GeneralResponse with the auth token and the user record that login returns. Either is
 * null when its key is absent from the reply.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to login; status "OK".
 */
public class LoginResponse extends GeneralResponse {

    @SerializedName("auth_token")
    @Expose
    private String auth_token;
    @SerializedName("user_details")
    @Expose
    private UserDetail userDetails;

    public String getAuth_token() {
        return auth_token;
    }

    public UserDetail getUserDetails() {
        return userDetails;
    }
}
