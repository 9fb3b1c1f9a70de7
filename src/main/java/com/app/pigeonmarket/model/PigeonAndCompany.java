/*
 * Adds to GeneralResponse the user's pigeons and companies, two lists that Gson fills from the
 * pigeons and companies arrays. Either list is null if its key is missing, so check it before use.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to PigeonCompanyList: the user's own pigeons and companies; status "OK".
 */
public class PigeonAndCompany extends GeneralResponse {

    @SerializedName("pigeons")
    @Expose
    private List<MyPigeonList_Details> pigeons;
    @SerializedName("companies")
    @Expose
    private List<CompaniesDetail> companies;

    public List<MyPigeonList_Details> getPigeons() {
        return pigeons;
    }

    public List<CompaniesDetail> getCompanies() {
        return companies;
    }
}
