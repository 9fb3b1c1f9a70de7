package com.app.pigeonmarket.model;

public class CompanyById implements java.io.Serializable {
}
