package com.app.pigeonmarket.model;

public class PigeonOwner implements java.io.Serializable {
}
