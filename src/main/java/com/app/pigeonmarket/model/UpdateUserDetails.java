package com.app.pigeonmarket.model;

public class UpdateUserDetails implements java.io.Serializable {
}
