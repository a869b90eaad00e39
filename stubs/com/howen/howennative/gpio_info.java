/*
 * Stand-in for the Howen unit's GPIO access (com.howen.howennative.gpio_info). There is no unit
 * here: pins are kept in memory, and a pin reads what was last set on it, else 0.
 */
package com.howen.howennative;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class gpio_info {
    private static final Map<String, Integer> pins = new ConcurrentHashMap<>();

    public static int open_gpio() {
        return 0;
    }

    public static int get_gpio_data(String gpio) {
        return pins.getOrDefault(gpio, 0);
    }

    public static int set_gpio_data(String gpio, int value) {
        pins.put(gpio, value);
        return 0;
    }
}
