package com.app.pigeonmarket.model;

/**
 * Reply to addCompany, updateCompany, pigeonSold, deletePigeon, updatePigeon and deleteCompany;
 * status "OK" means done.
 */
public class AddCompanyResponse extends GeneralResponse {
}
