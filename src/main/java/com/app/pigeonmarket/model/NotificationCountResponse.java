package com.app.pigeonmarket.model;

public class NotificationCountResponse implements java.io.Serializable {
}
