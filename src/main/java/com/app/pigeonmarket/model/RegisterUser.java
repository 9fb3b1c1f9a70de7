package com.app.pigeonmarket.model;

/**
 * Request body for signup. The form sends a password and its confirmation, Facebook sign-up an
 * image URL and fb_id instead. The mobile goes as "<calling code>/<number>".
 */
public class RegisterUser {

    private String name;
    private String mobile;
    private String email;
    private String country_code;
    private String password;
    private String confirm_password;
    private String image;
    private String fb_id;
    private String device_type;
    private String login_type;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }
}
