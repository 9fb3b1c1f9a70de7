package com.app.pigeonmarket.model;

public class PigeonOwnerResponse implements java.io.Serializable {
}
