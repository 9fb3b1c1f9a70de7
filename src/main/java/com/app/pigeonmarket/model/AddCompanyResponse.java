package com.app.pigeonmarket.model;

public class AddCompanyResponse implements java.io.Serializable {
}
