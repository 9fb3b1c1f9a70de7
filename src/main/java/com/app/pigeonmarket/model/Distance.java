package com.app.pigeonmarket.model;

public class Distance implements java.io.Serializable {
}
