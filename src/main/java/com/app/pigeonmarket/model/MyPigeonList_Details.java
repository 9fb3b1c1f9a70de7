/*
 * Holds one of the user's own pigeons, filled by Gson from JSON and passed whole between screens
 * because it is Serializable. It carries only codes and ids for country, strain and distance, with
 * no names, so a screen that shows names has to look them up. Its getters return the fields
 * unchanged.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of the user's own pigeons as PigeonCompanyList returns it. It travels in Bundles and
 * Intents.
 */
public class MyPigeonList_Details implements Serializable {

    /**
     * The pigeon id as numeric text.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("pedigree_image")
    @Expose
    private String pedigreeImage;
    @SerializedName("pigeon_name")
    @Expose
    private String pigeonName;
    @SerializedName("pigeon_price")
    @Expose
    private String pigeonPrice;
    @SerializedName("pigeon_details")
    @Expose
    private String pigeonDetails;
    /**
     * true or false in JSON, unlike the "1" of the other pigeon lists.
     */
    @SerializedName("sold")
    @Expose
    private boolean sold;
    /**
     * Only the country code is kept here, not the country name that LatestPigeonList_Details also
     * carries.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("strain_id")
    @Expose
    private String strainId;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPedigreeImage() {
        return pedigreeImage;
    }

    public String getPigeonName() {
        return pigeonName;
    }

    public String getPigeonPrice() {
        return pigeonPrice;
    }

    public String getPigeonDetails() {
        return pigeonDetails;
    }

    /**
     * Because sold is a primitive boolean, a reply without the key gives false rather than null,
     * so a missing value reads as not sold.
     */
    public boolean getSold() {
        return sold;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDistance() {
        return distance;
    }

    public String getStrainId() {
        return strainId;
    }
}
