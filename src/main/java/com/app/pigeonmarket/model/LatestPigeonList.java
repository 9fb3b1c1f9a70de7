/*
 * Gson target for the latest-pigeons reply. It declares its own status instead of extending
 * GeneralResponse, so no status message is read.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to LatestPigeons; status "OK".
 */
public class LatestPigeonList {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This list is null when pigeon_list is missing from the reply.
     */
    @SerializedName("pigeon_list")
    @Expose
    private List<LatestPigeonList_Details> pigeonList;

    public String getStatus() {
        return status;
    }

    public List<LatestPigeonList_Details> getPigeonList() {
        return pigeonList;
    }
}
