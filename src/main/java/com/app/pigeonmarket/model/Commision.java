package com.app.pigeonmarket.model;

public class Commision implements java.io.Serializable {
}
