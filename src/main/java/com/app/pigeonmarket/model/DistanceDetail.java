/*
 * Describes one distance option with an id, a name and a second name chosen for the "ar" app
 * language. Only distanceId and distanceName carry JSON mapping annotations; the constructor sets
 * all three.
 */
package com.app.pigeonmarket.model;

import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistanceDetail {

    @SerializedName("distance_id")
    @Expose
    private Integer distanceId;
    @SerializedName("distance_name")
    @Expose
    private String distanceName;
    private String distanceArName;

    public DistanceDetail(Integer distanceId, String distanceName, String distanceArName) {
        this.distanceId = distanceId;
        this.distanceName = distanceName;
        this.distanceArName = distanceArName;
    }

    public String getDistanceArName() {
        return distanceArName;
    }

    public void setDistanceArName(String distanceArName) {
        this.distanceArName = distanceArName;
    }

    public Integer getDistanceId() {
        return distanceId;
    }

    public void setDistanceId(Integer distanceId) {
        this.distanceId = distanceId;
    }

    public String getDistanceName() {
        return distanceName;
    }

    public void setDistanceName(String distanceName) {
        this.distanceName = distanceName;
    }

    public String getLocalizedDistanceName(SharedPreferences preferences) {
        // The language comes from the "appLang" preference and defaults to "en" when unset. Only
        // an exact "ar" picks distanceArName, so "en", "fr" or a missing key all return
        // distanceName.
        String appLang = preferences.getString("appLang", "en");
        if (appLang.equals("ar"))
            return distanceArName;
        else
            return distanceName;
    }

}
