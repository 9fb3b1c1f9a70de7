package com.app.pigeonmarket.model;

public class PigeonsClocksResponse implements java.io.Serializable {
}
