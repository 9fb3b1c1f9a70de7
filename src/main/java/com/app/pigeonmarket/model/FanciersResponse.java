package com.app.pigeonmarket.model;

public class FanciersResponse implements java.io.Serializable {
}
