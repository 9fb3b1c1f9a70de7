/*
 * Adds to GeneralResponse the pigeons that Gson fills from the pigeon_list array. The list is null
 * when that key is absent.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to searchPigeonList and getPigeonByFancier; status "OK".
 */
public class PigeonList extends GeneralResponse {

    @SerializedName("pigeon_list")
    @Expose
    private List<PigeonList_Details> pigeonList;

    public List<PigeonList_Details> getPigeonList() {
        return pigeonList;
    }
}
