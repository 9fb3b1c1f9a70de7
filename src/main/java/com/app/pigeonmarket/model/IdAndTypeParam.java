package com.app.pigeonmarket.model;

/**
 * Request body for GetById: the id and type of a push notification ("user", "pigeon",
 * "pigeon_sold" or "company").
 */
public class IdAndTypeParam {

    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
