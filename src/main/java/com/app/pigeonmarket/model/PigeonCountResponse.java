package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to pigeonCount: how many pigeons the user has listed; status "OK".
 */
public class PigeonCountResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("pigeon_count")
    @Expose
    private int pigeonCount;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getPigeonCount() {
        return pigeonCount;
    }
}
