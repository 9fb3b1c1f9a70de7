package com.app.pigeonmarket.model;

public class PigeonSoldParameter implements java.io.Serializable {
}
