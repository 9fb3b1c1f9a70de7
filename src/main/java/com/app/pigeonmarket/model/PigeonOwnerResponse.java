/*
 * Carries the owner lookup's code as text and the PigeonOwner object. pigeonOwner is null when the
 * reply lacks its key, so test the code before reading it.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to chatController/pigeonOwner.php; code "1" means found.
 */
public class PigeonOwnerResponse {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("pigeon_owner")
    @Expose
    private PigeonOwner pigeonOwner;

    public String getCode() {
        return code;
    }

    public PigeonOwner getPigeonOwner() {
        return pigeonOwner;
    }
}
