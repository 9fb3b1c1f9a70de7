package com.app.pigeonmarket.model;

public class AddCompany implements java.io.Serializable {
}
