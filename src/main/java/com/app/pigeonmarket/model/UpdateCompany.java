package com.app.pigeonmarket.model;

public class UpdateCompany implements java.io.Serializable {
}
