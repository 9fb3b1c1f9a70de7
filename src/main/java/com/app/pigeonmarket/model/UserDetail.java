package com.app.pigeonmarket.model;

public class UserDetail implements java.io.Serializable {
}
