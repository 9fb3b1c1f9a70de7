/*
 * Holds three nullable strings for a pedigree request: an auth token, a record id and the pedigree
 * image, each set and read through plain accessors with no checks.
 */
package com.app.pigeonmarket.model;

public class Pedigree {

    private String auth_token;
    private String id;
    private String pedigree_image;

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getPedigree_image() {
        return pedigree_image;
    }

    public void setPedigree_image(String pedigree_image) {
        this.pedigree_image = pedigree_image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
