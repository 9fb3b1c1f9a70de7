package com.app.pigeonmarket.model;

public class AdvertiseResponse implements java.io.Serializable {
}
