package com.app.pigeonmarket.model;

public class PigeonList implements java.io.Serializable {
}
