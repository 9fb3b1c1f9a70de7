package com.app.pigeonmarket.model;

public class NotificationCountRequest implements java.io.Serializable {
}
