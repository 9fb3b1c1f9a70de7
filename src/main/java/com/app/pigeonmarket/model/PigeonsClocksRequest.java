/*
 * Carries one package-private comp_id string, read and written through a getter and setter.
 */
package com.app.pigeonmarket.model;

public class PigeonsClocksRequest {

    String comp_id;

    public String getComp_id() {
        return comp_id;
    }

    public void setComp_id(String comp_id) {
        this.comp_id = comp_id;
    }

}
