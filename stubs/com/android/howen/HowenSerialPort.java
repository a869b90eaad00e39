/*
 * Stand-in for the Howen unit's serial port (com.android.howen.HowenSerialPort): opens the device
 * file for reading and writing, and throws when it can't. The baud rate has no meaning for a file.
 */
package com.android.howen;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HowenSerialPort {
    private final RandomAccessFile port;

    public HowenSerialPort(File device, int baudrate) throws IOException {
        port = new RandomAccessFile(device, "rw");
    }
}
