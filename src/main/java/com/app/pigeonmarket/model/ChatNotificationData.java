package com.app.pigeonmarket.model;

public class ChatNotificationData implements java.io.Serializable {
}
