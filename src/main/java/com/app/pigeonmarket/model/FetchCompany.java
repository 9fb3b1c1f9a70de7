package com.app.pigeonmarket.model;

public class FetchCompany implements java.io.Serializable {
}
