package com.app.pigeonmarket.model;

/**
 * Request body for adding a clock to a pigeon-clock company (addclock). comp_id is the
 * company's unique id; every value is sent as text.
 */
public class AddClock {

    private String image;
    private String comp_id;
    private String title;
    private String description;
    private String link;
    private String price;

    public void setImage(String image) {
        this.image = image;
    }

    public void setComp_id(String comp_id) {
        this.comp_id = comp_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
