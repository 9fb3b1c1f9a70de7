/*
 * Adds to GeneralResponse the strain list that Gson fills from strains_details. The list is null
 * when that key is absent.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getPigeonStrains; status "OK".
 */
public class PigeonStrains extends GeneralResponse {

    @SerializedName("strains_details")
    @Expose
    private List<StrainsDetail> strainsDetails;

    public List<StrainsDetail> getStrainsDetails() {
        return strainsDetails;
    }
}
