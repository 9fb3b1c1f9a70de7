package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getCompanyCategory; status "OK".
 */
public class CompanyType {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("category_details")
    @Expose
    private List<CategoryDetail> categoryDetails;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CategoryDetail> getCategoryDetails() {
        return categoryDetails;
    }
}
