/*
 * setLights ignores both arguments here, while the Nokia UI API changes the given light's
 * brightness.
 */
package com.nokia.mid.ui;

/**
 * Stand-in for the device's Nokia UI API, for a device with no lights to switch.
 */
public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
