package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to GetById for a company: one company; status "OK".
 */
public class CompanyById extends GeneralResponse {

    @SerializedName("companies_details")
    @Expose
    private CompaniesDetail companiesDetails;

    public CompaniesDetail getCompaniesDetails() {
        return companiesDetails;
    }
}
