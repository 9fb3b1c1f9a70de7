package com.app.pigeonmarket.model;

public class PigeonList_Details implements java.io.Serializable {
}
