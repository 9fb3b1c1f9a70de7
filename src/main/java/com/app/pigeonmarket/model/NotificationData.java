package com.app.pigeonmarket.model;

import java.io.Serializable;

/**
 * What a push notification opens: its type ("user", "pigeon", "company", "article", ...), the
 * record id and the title. Built from the push data and handed on in Bundles.
 */
public class NotificationData implements Serializable {

    private String id;
    private String type;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
