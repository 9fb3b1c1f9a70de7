package com.app.pigeonmarket.model;

public class ChatMessage implements java.io.Serializable {
}
