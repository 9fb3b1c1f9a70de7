package com.app.pigeonmarket.model;

public class PigeonById implements java.io.Serializable {
}
