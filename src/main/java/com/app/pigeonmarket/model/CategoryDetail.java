package com.app.pigeonmarket.model;

public class CategoryDetail implements java.io.Serializable {
}
