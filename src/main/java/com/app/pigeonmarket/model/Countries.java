/*
 * Gson target for country replies; it adds the country_details array to the inherited status and
 * message. Both getCountries and getCompanycountbytype fill the same list type.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getCountries and getCompanycountbytype; status "OK".
 */
public class Countries extends GeneralResponse {

    /**
     * This list is null when the reply lacks country_details.
     */
    @SerializedName("country_details")
    @Expose
    private List<CountryDetail> countryDetails;

    public List<CountryDetail> getCountryDetails() {
        return countryDetails;
    }
}
