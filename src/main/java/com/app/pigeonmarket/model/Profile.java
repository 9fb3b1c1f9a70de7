/*
 * Adds to GeneralResponse the user record under user_details, the same UserDetail type that the
 * login reply carries.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to getProfile and editProfile; status "success".
 */
public class Profile extends GeneralResponse {

    @SerializedName("user_details")
    @Expose
    private UserDetail userDetails;

    public UserDetail getUserDetails() {
        return userDetails;
    }
}
