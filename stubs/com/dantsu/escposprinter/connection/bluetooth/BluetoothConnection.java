/*
 * Stand-in for the ESC/POS printer library's Bluetooth connection: a paired printer over RFCOMM
 * (serial port profile).
 */
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnection extends DeviceConnection {
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothDevice device;
    private BluetoothSocket socket;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public void connect() throws IOException {
        socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
        socket.connect();
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        // Sends and flushes at once, while the library's write only buffers bytes until send is
        // called.
        socket.getOutputStream().write(bytes);
        socket.getOutputStream().flush();
    }

    @Override
    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
    }
}
