/*
 * Holds the signed-in user's record as Gson reads it, and can be put whole into a Bundle because
 * it is Serializable. Its id is a boxed Integer, so a missing id reads as null, and unboxing it
 * into an int throws NullPointerException.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user as login, getProfile and editProfile return it. It travels in Bundles.
 */
public class UserDetail implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("login_type")
    @Expose
    private String loginType;
    /**
     * The mobile as "<calling code>/<number>".
     */
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * country_code is its own field, apart from the calling-code part held inside mobile.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
