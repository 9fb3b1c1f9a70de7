/*
 * Search filter with three package-private strings: country code, strain id and distance; any left
 * unset stays null.
 */
package com.app.pigeonmarket.model;

public class SearchPigeon {
    String country_code;
    String strain_id;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getStrain_id() {
        return strain_id;
    }

    public void setStrain_id(String strain_id) {
        this.strain_id = strain_id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * distance is declared after its accessors; field order in Java does not affect them.
     */
    String distance;
}
