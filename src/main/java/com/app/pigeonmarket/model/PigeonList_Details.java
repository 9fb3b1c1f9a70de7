/*
 * Holds one pigeon listing, either filled by Gson from JSON or built by hand through its setters,
 * and passed whole between screens as a Serializable. Unlike LatestPigeonList_Details, it has the
 * strain name but no country or distance names, only their codes and ids. Each setter just stores
 * its argument, so a copy made field by field keeps exactly what the source had, nulls included.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One pigeon as searchPigeonList and getPigeonByFancier return it. The setters let PigeonDetails
 * copy a GetById reply into it. It travels in Bundles.
 */
public class PigeonList_Details implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("pigeon_name")
    @Expose
    private String pigeonName;
    @SerializedName("auth_token")
    @Expose
    private String authToken;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    /**
     * strainId has a setter and no getter. Gson and Java serialization both work on fields, so the
     * value still travels inside the object.
     */
    @SerializedName("strain_id")
    @Expose
    private String strainId;
    /**
     * The distance id as text.
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    /**
     * Price as text: a caller that needs a number must parse it and handle null.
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
    @SerializedName("strain_name")
    @Expose
    private String strainName;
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

    /**
     * Most getters and setters pair up field by field, so copying another pigeon record takes one
     * set call per value. Any value not copied stays null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPigeonName() {
        return pigeonName;
    }

    public void setPigeonName(String pigeonName) {
        this.pigeonName = pigeonName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setStrainId(String strainId) {
        this.strainId = strainId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPigeonPrice() {
        return pigeonPrice;
    }

    public void setPigeonPrice(String pigeonPrice) {
        this.pigeonPrice = pigeonPrice;
    }

    public String getPigeonDetails() {
        return pigeonDetails;
    }

    public void setPigeonDetails(String pigeonDetails) {
        this.pigeonDetails = pigeonDetails;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPedigreeImage() {
        return pedigreeImage;
    }

    public void setPedigreeImage(String pedigreeImage) {
        this.pedigreeImage = pedigreeImage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStrainName() {
        return strainName;
    }

    public void setStrainName(String strainName) {
        this.strainName = strainName;
    }

    public String getUsrMobile() {
        return usrMobile;
    }

    public void setUsrMobile(String usrMobile) {
        this.usrMobile = usrMobile;
    }

    /**
     * No getter reads usrImage back, so its value is only carried inside the object.
     */
    public void setUsrImage(String usrImage) {
        this.usrImage = usrImage;
    }

    public String getUsrEmail() {
        return usrEmail;
    }

    public void setUsrEmail(String usrEmail) {
        this.usrEmail = usrEmail;
    }

    public String getSold() {
        return sold;
    }

    /**
     * Takes the same text form as the JSON. Pass "1" to mark the pigeon sold so that it matches
     * what getSold() returns.
     */
    public void setSold(String sold) {
        this.sold = sold;
    }
}
