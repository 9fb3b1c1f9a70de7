/*
 * Gson target for the company category reply; it adds the list of category ids to the inherited
 * status and message.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getCompanyCategory; status "OK".
 */
public class CompanyType extends GeneralResponse {

    /**
     * Each entry holds only an id, so labels must come from StaticMaps.
     */
    @SerializedName("category_details")
    @Expose
    private List<CategoryDetail> categoryDetails;

    public List<CategoryDetail> getCategoryDetails() {
        return categoryDetails;
    }
}
