package com.app.pigeonmarket.model;

public class NotificationListResponse implements java.io.Serializable {
}
