/*
 * Declares the string name of the app's cloud-to-device message permission.
 */
package com.app.pigeonmarket;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.app.pigeonmarket.permission.C2D_MESSAGE";
  }
}
