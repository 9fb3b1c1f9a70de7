package com.app.pigeonmarket.model;

public class IDParameter implements java.io.Serializable {
}
