package com.app.pigeonmarket.model;

public class LoginResponse implements java.io.Serializable {
}
