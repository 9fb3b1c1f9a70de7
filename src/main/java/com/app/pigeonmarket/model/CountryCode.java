package com.app.pigeonmarket.model;

/**
 * Request body for getFancierByCountry: the country's ISO code.
 */
public class CountryCode {

    private String country_code;

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
