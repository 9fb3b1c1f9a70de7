package com.app.pigeonmarket.model;

public class RegisterResponse implements java.io.Serializable {
}
