package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to searchPigeonList and getPigeonByFancier; status "OK".
 */
public class PigeonList {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("pigeon_list")
    @Expose
    private List<PigeonList_Details> pigeonList;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<PigeonList_Details> getPigeonList() {
        return pigeonList;
    }
}
