/*
 * Plain holder for the five response_* strings of a payment reply: creation time, id, intent,
 * state and type, each null until set and stored without parsing.
 */
package com.app.pigeonmarket.model;

public class Response {

    /**
     * response_create_time stays a String, so any timestamp format is accepted and nothing sorts
     * or compares it.
     */
    private String response_create_time;
    private String response_id;

    private String response_intent;
    /**
     * response_state is free text; no allowed values are enforced.
     */
    private String response_state;
    private String response_type;

    public String getResponse_create_time() {
        return response_create_time;
    }

    public void setResponse_create_time(String response_create_time) {
        this.response_create_time = response_create_time;
    }

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public String getResponse_intent() {
        return response_intent;
    }

    public void setResponse_intent(String response_intent) {
        this.response_intent = response_intent;
    }

    public String getResponse_state() {
        return response_state;
    }

    public void setResponse_state(String response_state) {
        this.response_state = response_state;
    }

    public String getResponse_type() {
        return response_type;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }
}
