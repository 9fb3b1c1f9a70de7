package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to pigeonCount: how many pigeons the user has listed; status "OK".
 */
public class PigeonCountResponse extends GeneralResponse {

    @SerializedName("pigeon_count")
    @Expose
    private int pigeonCount;

    public int getPigeonCount() {
        return pigeonCount;
    }
}
