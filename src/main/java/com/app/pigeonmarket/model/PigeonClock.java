package com.app.pigeonmarket.model;

public class PigeonClock implements java.io.Serializable {
}
