/*
 * Adds to GeneralResponse the clock list that Gson fills from pigeon_clocks. The list is null when
 * that key is absent.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to listclock; status "success".
 */
public class PigeonsClocksResponse extends GeneralResponse {

    @SerializedName("pigeon_clocks")
    @Expose
    private List<PigeonClock> pigeonClocks;

    public List<PigeonClock> getPigeonClocks() {
        return pigeonClocks;
    }
}
