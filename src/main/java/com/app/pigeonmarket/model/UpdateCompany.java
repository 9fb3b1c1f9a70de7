/*
 * Collects the values of a company edit through setters only, with no getters. Its fields are read
 * only when the object is turned into the request body. None carries @SerializedName, so Gson uses
 * each field name as written as the JSON key, and renaming a field changes what is sent.
 */
package com.app.pigeonmarket.model;

/**
 * Request body for updateCompany. Only the edited values are set; the rest stay null and are
 * not sent.
 */
public class UpdateCompany {

    private String auth_token;
    private String image;
    private String company_email;
    private String company_description;
    private String country_code;
    private String company_name;
    private String company_phone;
    /**
     * unique_id is sent exactly as given. Nothing here checks or derives it.
     */
    private String unique_id;

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCompany_email(String company_email) {
        this.company_email = company_email;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }
}
