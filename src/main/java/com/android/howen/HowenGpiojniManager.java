/*
 * Declares native GPIO open, close, read and write functions and loads their JNI library when the
 * class initializes, printing a warning instead of failing if the load fails.
 */
package com.android.howen;

/**
 * GPIO JNI
 *
 */
public class HowenGpiojniManager {
    public native static int open_gpio();
    public native static int close_gpio();
    public native static int get_gpio_data(String gpio);
    public native static int set_gpio_data(String gpio, int value);
    static {
        try {
            System.loadLibrary("HowenGpioSdk_jni");
        } catch (UnsatisfiedLinkError ule) {
            System.err.println("WARNING: Could not load gpio_jni library!");
        }
    }
}
