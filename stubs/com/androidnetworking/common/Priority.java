/*
 * Stand-in for Fast Android Networking's request priority; requests here run in call order.
 */
package com.androidnetworking.common;

/**
 * Only MEDIUM exists here; the library also has LOW, HIGH and IMMEDIATE.
 */
public enum Priority {
    MEDIUM
}
