package com.app.pigeonmarket.model;

public class AddClock implements java.io.Serializable {
}
