package com.app.pigeonmarket.model;

public class NotificationStatusRequest implements java.io.Serializable {
}
