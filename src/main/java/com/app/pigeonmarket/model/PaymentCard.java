package com.app.pigeonmarket.model;

public class PaymentCard implements java.io.Serializable {
}
