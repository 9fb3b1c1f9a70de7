package com.app.pigeonmarket.model;

import java.util.List;

/**
 * Request body for adding a company (addCompany). The company types go as a JSON array of ids
 * under the key comapny_type_id, spelled as the setter is.
 */
public class AddCompany {

    private String auth_token;
    private String image;
    private List<Integer> comapny_type_id;
    private String company_email;
    private String company_description;
    private String country_code;
    private String company_name;
    private String company_phone;

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setComapny_type_id(List<Integer> comapny_type_id) {
        this.comapny_type_id = comapny_type_id;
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
}
