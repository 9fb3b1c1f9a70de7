package com.app.pigeonmarket.model;

/**
 * Reply to addPigeons; status "OK" means the pigeon was added.
 */
public class AddPigeonResponse extends GeneralResponse {
}
