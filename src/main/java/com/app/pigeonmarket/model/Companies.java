package com.app.pigeonmarket.model;

public class Companies implements java.io.Serializable {
}
