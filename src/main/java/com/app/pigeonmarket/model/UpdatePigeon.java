/*
 * Mutable payload describing one pigeon for an update: its id, the auth token, and the listing's
 * name, country, strain, distance, price, details and two images, each set and read through plain
 * accessors without validation.
 */
package com.app.pigeonmarket.model;

public class UpdatePigeon {

    /**
     * id is a boxed Integer, so an unset id is null rather than 0, unlike the int pigeon_id in
     * PigeonTransction.
     */
    private Integer id;
    private String auth_token;

    private String pigeon_name;
    private String country_code;
    /**
     * strain_id and strain_name are stored separately, and nothing keeps them in step.
     */
    private String strain_id;
    private String distance;
    /**
     * Price is a String, so a value like "150.00" is kept exactly as given and never parsed.
     */
    private String pigeon_price;
    private String strain_name;
    private String pigeon_details;
    /**
     * image and pedigree_image are independent strings; setting one leaves the other unchanged.
     */
    private String image;
    private String pedigree_image;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }



    public String getPigeon_name() {
        return pigeon_name;
    }

    public void setPigeon_name(String pigeon_name) {
        this.pigeon_name = pigeon_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getStrain_id() {
        return strain_id;
    }

    public void setStrain_id(String strain_id) {
        this.strain_id = strain_id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPigeon_price() {
        return pigeon_price;
    }

    public void setPigeon_price(String pigeon_price) {
        this.pigeon_price = pigeon_price;
    }

    public String getStrain_name() {
        return strain_name;
    }

    public void setStrain_name(String strain_name) {
        this.strain_name = strain_name;
    }

    public String getPigeon_details() {
        return pigeon_details;
    }

    public void setPigeon_details(String pigeon_details) {
        this.pigeon_details = pigeon_details;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPedigree_image() {
        return pedigree_image;
    }

    public void setPedigree_image(String pedigree_image) {
        this.pedigree_image = pedigree_image;
    }
}
