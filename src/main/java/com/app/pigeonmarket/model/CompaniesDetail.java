package com.app.pigeonmarket.model;

public class CompaniesDetail implements java.io.Serializable {
}
