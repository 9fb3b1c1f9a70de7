package com.app.pigeonmarket.model;

public class Email implements java.io.Serializable {
}
