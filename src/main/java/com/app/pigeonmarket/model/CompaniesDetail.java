/*
 * Gson-mapped company record that is only read after parsing: each field comes from the JSON key
 * in its annotation and has a plain getter. Because it implements Serializable, a whole company
 * can be passed in a Bundle or Intent and rebuilt on the other side with the same values.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One company as the company lists and GetById return it. It is Serializable because it travels
 * in Bundles and Intents.
 */
public class CompaniesDetail implements Serializable {

    /**
     * The id is a primitive int, so a reply without an id parses as 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * A text id separate from the numeric id; the add-clock request sends this one as comp_id.
     */
    @SerializedName("unique_id")
    @Expose
    private String uniqueId;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("company_email")
    @Expose
    private String companyEmail;
    /**
     * The phone as "<calling code>/<number>".
     */
    @SerializedName("company_phone")
    @Expose
    private String companyPhone;
    /**
     * The category id as numeric text; callers parse it.
     */
    @SerializedName("company_type_id")
    @Expose
    private String companyTypeId;
    @SerializedName("company_type")
    @Expose
    private String companyType;
    @SerializedName("company_description")
    @Expose
    private String companyDescription;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("country_flag")
    @Expose
    private String countryFlag;
    @SerializedName("country_name")
    @Expose
    private String countryName;

    public int getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getImage() {
        return image;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    /**
     * Returns the combined text unchanged. For a value such as "91/12345" the caller must split on
     * the slash to get the calling code and the number.
     */
    public String getCompanyPhone() {
        return companyPhone;
    }

    /**
     * Returns text such as "3"; it must be parsed before any numeric comparison with category ids.
     */
    public String getCompanyTypeId() {
        return companyTypeId;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getCountryName() {
        return countryName;
    }
}
