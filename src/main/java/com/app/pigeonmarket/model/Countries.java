package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getCountries and getCompanycountbytype; status "OK".
 */
public class Countries {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("country_details")
    @Expose
    private List<CountryDetail> countryDetails;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CountryDetail> getCountryDetails() {
        return countryDetails;
    }
}
