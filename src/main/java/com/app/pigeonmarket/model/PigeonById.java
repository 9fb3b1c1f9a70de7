package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to GetById for a pigeon: one pigeon; status "OK".
 */
public class PigeonById {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("pigeon_list")
    @Expose
    private LatestPigeonList_Details pigeonList;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public LatestPigeonList_Details getPigeonList() {
        return pigeonList;
    }
}
