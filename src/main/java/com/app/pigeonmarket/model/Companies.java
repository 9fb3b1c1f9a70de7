/*
 * Gson target for company list replies; it adds the company_details array to the inherited status
 * and message.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to fetchCompany and getCompanyListByType; status "success".
 */
public class Companies extends GeneralResponse {

    /**
     * This list is null if the reply omits company_details and empty if the reply sends an empty
     * array.
     */
    @SerializedName("company_details")
    @Expose
    private List<CompaniesDetail> companyDetails;

    public List<CompaniesDetail> getCompanyDetails() {
        return companyDetails;
    }
}
