package com.app.pigeonmarket.model;

public class PigeonStrains implements java.io.Serializable {
}
