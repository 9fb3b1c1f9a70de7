package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to fetchCompany and getCompanyListByType; status "success".
 */
public class Companies {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("company_details")
    @Expose
    private List<CompaniesDetail> companyDetails;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CompaniesDetail> getCompanyDetails() {
        return companyDetails;
    }
}
