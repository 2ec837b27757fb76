/*
 * Stand-in for Crashlytics, the crash-reporting kit of Fabric, which no reachable registry serves:
 * a kit that App hands to Fabric.with and that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
