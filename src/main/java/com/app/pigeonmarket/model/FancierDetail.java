package com.app.pigeonmarket.model;

public class FancierDetail implements java.io.Serializable {
}
