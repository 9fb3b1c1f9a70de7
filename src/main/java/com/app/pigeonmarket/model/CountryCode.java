package com.app.pigeonmarket.model;

public class CountryCode implements java.io.Serializable {
}
