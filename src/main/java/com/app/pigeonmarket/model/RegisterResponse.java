/*
 * Adds to GeneralResponse the new account's auth token and user id, both as text. Each is null
 * when its key is missing from the reply.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to signup; status "OK".
 */
public class RegisterResponse extends GeneralResponse {

    @SerializedName("auth_token")
    @Expose
    private String auth_token;
    @SerializedName("user_id")
    @Expose
    private String user_id;

    public String getAuth_token() {
        return auth_token;
    }

    public String getUser_id() {
        return user_id;
    }
}
