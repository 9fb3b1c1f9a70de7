package com.app.pigeonmarket.model;

/**
 * Request body naming a record by its numeric id (deletePigeon, deleteCompany). The auth token
 * is left null, and so not sent, when the caller does not set it.
 */
public class IDParameter {

    private int id;
    private String auth_token;

    public void setId(int id) {
        this.id = id;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }
}
