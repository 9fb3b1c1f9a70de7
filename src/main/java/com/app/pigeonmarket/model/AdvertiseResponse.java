/*
 * Gson target for the advert list reply. It declares its own status instead of extending
 * GeneralResponse, so no status message is read.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to listadv: status "success" and the adverts to show.
 */
public class AdvertiseResponse {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This list is null when the reply has no advertise_list key.
     */
    @SerializedName("advertise_list")
    @Expose
    private List<Advertise> advertiseList;

    public String getStatus() {
        return status;
    }

    public List<Advertise> getAdvertiseList() {
        return advertiseList;
    }
}
