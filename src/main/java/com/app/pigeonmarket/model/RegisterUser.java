package com.app.pigeonmarket.model;

public class RegisterUser implements java.io.Serializable {
}
