package com.app.pigeonmarket.model;

public class LatestPigeonList_Details implements java.io.Serializable {
}
