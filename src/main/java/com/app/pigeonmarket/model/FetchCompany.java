package com.app.pigeonmarket.model;

/**
 * Request body for fetchCompany: the company category id as text, e.g. "3".
 */
public class FetchCompany {

    private String cat_id;

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }
}
