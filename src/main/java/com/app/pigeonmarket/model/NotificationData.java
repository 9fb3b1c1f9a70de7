package com.app.pigeonmarket.model;

public class NotificationData implements java.io.Serializable {
}
