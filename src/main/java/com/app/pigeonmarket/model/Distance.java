package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getDistanceList; status "OK".
 */
public class Distance {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("distance_details")
    @Expose
    private List<DistanceDetail> distanceDetails;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<DistanceDetail> getDistanceDetails() {
        return distanceDetails;
    }
}
