package com.app.pigeonmarket.model;

public class Advertise implements java.io.Serializable {
}
