package com.app.pigeonmarket.model;

public class AddPigeonResponse implements java.io.Serializable {
}
