package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to GetById for a pigeon: one pigeon; status "OK".
 */
public class PigeonById extends GeneralResponse {

    @SerializedName("pigeon_list")
    @Expose
    private LatestPigeonList_Details pigeonList;

    public LatestPigeonList_Details getPigeonList() {
        return pigeonList;
    }
}
