package com.app.pigeonmarket.model;

public class AuthToken implements java.io.Serializable {
}
