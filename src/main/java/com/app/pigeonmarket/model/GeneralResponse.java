package com.app.pigeonmarket.model;

public class GeneralResponse implements java.io.Serializable {
}
