/*
 * Holds a company type id and a country code as a pair, with plain getters and setters and no
 * checks; the id is 0 until set.
 */
package com.app.pigeonmarket.model;

public class FilterComapny {
    private int company_type_id;
    private String country_code;

    public int getCompany_type_id() {
        return company_type_id;
    }

    public void setCompany_type_id(int company_type_id) {
        this.company_type_id = company_type_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
