/*
 * Gson target for the member list of one country; it adds fancier_details to the inherited status
 * and message.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getFancierByCountry; status "OK".
 */
public class FanciersResponse extends GeneralResponse {

    /**
     * Each entry's authToken is the value later sent to list that member's pigeons.
     */
    @SerializedName("fancier_details")
    @Expose
    private List<FancierDetail> fancierDetails;

    public List<FancierDetail> getFancierDetails() {
        return fancierDetails;
    }
}
