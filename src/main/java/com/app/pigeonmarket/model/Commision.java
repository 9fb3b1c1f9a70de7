package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to getPigeonCommision: the commission as text; status "success".
 */
public class Commision extends GeneralResponse {

    @SerializedName("commision")
    @Expose
    private String commision;

    public String getCommision() {
        return commision;
    }
}
