package com.pelrefen.bettingapps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.pelrefen.betadvisorvip.permission.C2D_MESSAGE";
  }
}
