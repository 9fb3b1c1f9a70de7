package com.app.pigeonmarket.model;

public class Countries implements java.io.Serializable {
}
