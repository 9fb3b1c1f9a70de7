/*
 * Gson target for the distance list reply; it adds distance_details to the inherited status and
 * message.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getDistanceList; status "OK".
 */
public class Distance extends GeneralResponse {

    /**
     * This list is null if the reply lacks distance_details.
     */
    @SerializedName("distance_details")
    @Expose
    private List<DistanceDetail> distanceDetails;

    public List<DistanceDetail> getDistanceDetails() {
        return distanceDetails;
    }
}
