package com.app.pigeonmarket.model;

public class IdAndTypeParam implements java.io.Serializable {
}
