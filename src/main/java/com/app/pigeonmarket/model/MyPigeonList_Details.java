package com.app.pigeonmarket.model;

public class MyPigeonList_Details implements java.io.Serializable {
}
