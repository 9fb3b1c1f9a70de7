package com.app.pigeonmarket.model;

public class Profile implements java.io.Serializable {
}
