/*
 * Advert value whose Gson field names match the server's JSON. Its fields are set once through the
 * constructor and only read afterwards. Being Serializable lets a whole advert be put into an
 * Intent extra and rebuilt with the same values.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One advert: built by AdvertiseFragment and handed on in Intents to the payment, and read from
 * the advert list of listadv.
 */
public class Advertise implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The price is an Integer, so a JSON reply without a price leaves it null rather than 0.
     */
    @SerializedName("price")
    @Expose
    private Integer price;

    public Advertise(String title, String details, String link, String image, Integer price) {
        this.title = title;
        this.details = details;
        this.link = link;
        this.image = image;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public Integer getPrice() {
        return price;
    }
}
