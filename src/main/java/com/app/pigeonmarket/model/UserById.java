package com.app.pigeonmarket.model;

public class UserById implements java.io.Serializable {
}
