/*
 * Connects on a background thread, as soon as the object is built, to the first bonded device over
 * RFCOMM, and publishes the socket only after connect() returns. sendData writes the string as
 * UTF-8 bytes and disconnect closes the socket. Until the socket is published, both return without
 * doing anything, so data sent earlier, or when no device is bonded, is dropped without an error.
 */
package com.app.ghazeer.BluetoothDevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

/**
 * The roof light: the first paired Bluetooth device, reached over RFCOMM (serial port profile).
 */
public class BluetoothDevice {
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Volatile because the connecting thread writes it and the caller's thread reads it. It stays
     * null if nothing is bonded or if connecting throws.
     */
    private volatile BluetoothSocket socket;

    public BluetoothDevice(BluetoothAdapter adapter) {
        new Thread(() -> {
            try {
                Iterator<android.bluetooth.BluetoothDevice> paired = adapter.getBondedDevices().iterator();
                if (!paired.hasNext()) {
                    return;
                }
                BluetoothSocket bluetoothSocket = paired.next().createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                bluetoothSocket.connect();
                socket = bluetoothSocket;
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void sendData(String data) {
        if (socket == null) {
            return;
        }
        try {
            socket.getOutputStream().write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
