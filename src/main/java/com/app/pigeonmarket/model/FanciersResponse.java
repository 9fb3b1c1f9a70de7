package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getFancierByCountry; status "OK".
 */
public class FanciersResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("fancier_details")
    @Expose
    private List<FancierDetail> fancierDetails;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<FancierDetail> getFancierDetails() {
        return fancierDetails;
    }
}
