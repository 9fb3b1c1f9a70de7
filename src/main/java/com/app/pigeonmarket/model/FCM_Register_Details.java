package com.app.pigeonmarket.model;

public class FCM_Register_Details implements java.io.Serializable {
}
