/*
 * Wraps one company type id; VeterinaryFragment sets it to the VETERINARY constant and passes it
 * to the company count API call.
 */
package com.app.pigeonmarket.model;

public class CompanyTypeId {
    private int company_type_id;

    public int getCompany_type_id() {
        return company_type_id;
    }

    public void setCompany_type_id(int company_type_id) {
        this.company_type_id = company_type_id;
    }
}
