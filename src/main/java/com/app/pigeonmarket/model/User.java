package com.app.pigeonmarket.model;

/**
 * Request body for login: email and password for the form, email, fb_id and image for Facebook.
 */
public class User {

    private String email;
    private String password;
    private String fb_id;
    private String image;
    private String device_type;
    private String login_type;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }
}
