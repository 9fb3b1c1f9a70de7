/*
 * Holds another user's public record as Gson reads it: name, image, country name and contact, plus
 * that user's auth token, all as text. Unlike UserDetail it is neither Serializable nor
 * Parcelable, so it cannot be put whole into a Bundle and must be passed field by field.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Another user as GetById returns it for a "user" notification.
 */
public class UserDetails {

    @SerializedName("auth_token")
    @Expose
    private String authToken;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;

    public String getAuthToken() {
        return authToken;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
