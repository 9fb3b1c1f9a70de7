package com.app.pigeonmarket.model;

public class LatestPigeonList implements java.io.Serializable {
}
