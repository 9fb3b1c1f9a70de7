package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to GetById for a company: one company; status "OK".
 */
public class CompanyById {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("companies_details")
    @Expose
    private CompaniesDetail companiesDetails;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public CompaniesDetail getCompaniesDetails() {
        return companiesDetails;
    }
}
