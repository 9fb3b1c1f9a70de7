package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getPigeonStrains; status "OK".
 */
public class PigeonStrains {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("strains_details")
    @Expose
    private List<StrainsDetail> strainsDetails;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<StrainsDetail> getStrainsDetails() {
        return strainsDetails;
    }
}
