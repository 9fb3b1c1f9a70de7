/*
 * Describes one country as delivered in JSON, with Gson @SerializedName mapping each snake_case
 * key to a camelCase field. It is Serializable so it can travel in a Bundle, as VeterinaryFragment
 * does when opening a company list. The two counts are Integer, so a key missing from the JSON
 * leaves them null rather than zero.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryDetail implements Serializable {

    @SerializedName("companies_count")
    @Expose
    private Integer companiesCount;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("country_iso")
    @Expose
    private String countryIso;
    @SerializedName("country_flag")
    @Expose
    private String countryFlag;
    @SerializedName("calling_code")
    @Expose
    private String callingCode;
    @SerializedName("fancier_count")
    @Expose
    private Integer fancierCount;

    /**
     * Leaves every field null until set.
     */
    public CountryDetail() {

    }

    /**
     * Sets only the name; the codes, counts, flag and calling code stay null.
     */
    public CountryDetail(String countryName) {
        this.countryName = countryName;
    }

    public Integer getCompaniesCount() {
        return companiesCount;
    }

    public void setCompaniesCount(Integer companiesCount) {
        this.companiesCount = companiesCount;
    }

    /**
     * VeterinaryFragment turns this code into a display name through Locale and keeps it as the
     * selected country.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
    }

    public Integer getFancierCount() {
        return fancierCount;
    }

    public void setFancierCount(Integer fancierCount) {
        this.fancierCount = fancierCount;
    }


}
