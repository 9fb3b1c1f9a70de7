package com.app.pigeonmarket.model;

/**
 * Request body for editProfile. Its keys are those UserDetail reads back (name, mobile,
 * country_code, image); image is set only for a new picture.
 */
public class UpdateUserDetails {

    private String auth_token;
    private String name;
    private String mobile;
    private String country_code;
    private String device_type;
    private String image;

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
