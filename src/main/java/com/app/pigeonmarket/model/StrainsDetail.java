package com.app.pigeonmarket.model;

public class StrainsDetail implements java.io.Serializable {
}
