package com.app.pigeonmarket.model;

public class PigeonCountResponse implements java.io.Serializable {
}
