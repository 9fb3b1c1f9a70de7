package com.app.pigeonmarket.model;

/**
 * Reply to addclock; status "success" means the clock was added.
 */
public class AddClockResponse extends GeneralResponse {
}
