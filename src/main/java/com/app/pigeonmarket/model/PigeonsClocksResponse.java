package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to listclock; status "success".
 */
public class PigeonsClocksResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("pigeon_clocks")
    @Expose
    private List<PigeonClock> pigeonClocks;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<PigeonClock> getPigeonClocks() {
        return pigeonClocks;
    }
}
