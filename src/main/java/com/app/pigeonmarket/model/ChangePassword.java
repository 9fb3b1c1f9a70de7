package com.app.pigeonmarket.model;

public class ChangePassword implements java.io.Serializable {
}
