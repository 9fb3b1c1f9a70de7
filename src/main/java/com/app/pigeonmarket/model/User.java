package com.app.pigeonmarket.model;

public class User implements java.io.Serializable {
}
