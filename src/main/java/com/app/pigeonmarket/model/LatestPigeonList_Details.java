/*
 * Holds one pigeon listing as Gson reads it from JSON. Each field is filled from the key in its
 * @SerializedName, so a key missing from the reply leaves that field null, and the getters hand
 * the values back unchanged. Every value, price and ids included, is kept as text, so callers
 * parse numbers themselves. Because it is Serializable, the whole object, owner contact included,
 * can be put into a Bundle and read back on the next screen.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One pigeon as LatestPigeons and GetById return it, with the owner's contact and the names of
 * its country, strain and distance. It travels in Bundles.
 */
public class LatestPigeonList_Details implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("pigeon_name")
    @Expose
    private String pigeonName;
    @SerializedName("auth_token")
    @Expose
    private String authToken;
    /**
     * Codes arrive with their display names: country_code with country_name, strain_id with
     * strain_name, and distance with distance_name. A screen can show the name without a lookup.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("strain_id")
    @Expose
    private String strainId;
    @SerializedName("strain_name")
    @Expose
    private String strainName;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("distance_name")
    @Expose
    private String distanceName;
    /**
     * Price stays as the server's text, so code that needs a number must parse it and handle null
     * or non-numeric content.
     */
    @SerializedName("pigeon_price")
    @Expose
    private String pigeonPrice;
    @SerializedName("pigeon_details")
    @Expose
    private String pigeonDetails;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("pedigree_image")
    @Expose
    private String pedigreeImage;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The usr_ fields describe the pigeon's owner and go wherever this object is passed.
     */
    @SerializedName("usr_mobile")
    @Expose
    private String usrMobile;
    @SerializedName("usr_image")
    @Expose
    private String usrImage;
    @SerializedName("usr_email")
    @Expose
    private String usrEmail;
    /**
     * "1" when the pigeon is sold.
     */
    @SerializedName("sold")
    @Expose
    private String sold;

    public String getId() {
        return id;
    }

    public String getPigeonName() {
        return pigeonName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getStrainId() {
        return strainId;
    }

    public String getStrainName() {
        return strainName;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceName() {
        return distanceName;
    }

    public String getPigeonPrice() {
        return pigeonPrice;
    }

    public String getPigeonDetails() {
        return pigeonDetails;
    }

    public String getImage() {
        return image;
    }

    public String getPedigreeImage() {
        return pedigreeImage;
    }

    public String getStatus() {
        return status;
    }

    public String getUsrMobile() {
        return usrMobile;
    }

    public String getUsrImage() {
        return usrImage;
    }

    public String getUsrEmail() {
        return usrEmail;
    }

    /**
     * Returns the raw text, so a test written as "1".equals(getSold()) treats a null value as not
     * sold.
     */
    public String getSold() {
        return sold;
    }
}
