package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The owner of a pigeon, the other side of a chat about it.
 */
public class PigeonOwner {

    @SerializedName("owner_id")
    @Expose
    private String ownerId;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }
}
