package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to PigeonCompanyList: the user's own pigeons and companies; status "OK".
 */
public class PigeonAndCompany {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("pigeons")
    @Expose
    private List<MyPigeonList_Details> pigeons;
    @SerializedName("companies")
    @Expose
    private List<CompaniesDetail> companies;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<MyPigeonList_Details> getPigeons() {
        return pigeons;
    }

    public List<CompaniesDetail> getCompanies() {
        return companies;
    }
}
