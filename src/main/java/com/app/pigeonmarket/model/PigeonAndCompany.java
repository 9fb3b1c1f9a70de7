package com.app.pigeonmarket.model;

public class PigeonAndCompany implements java.io.Serializable {
}
