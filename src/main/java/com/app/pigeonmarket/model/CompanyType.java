package com.app.pigeonmarket.model;

public class CompanyType implements java.io.Serializable {
}
