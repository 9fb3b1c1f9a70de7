package com.app.pigeonmarket.model;

public class UserDetails implements java.io.Serializable {
}
