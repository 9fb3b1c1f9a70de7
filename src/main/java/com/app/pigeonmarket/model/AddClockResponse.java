package com.app.pigeonmarket.model;

public class AddClockResponse implements java.io.Serializable {
}
