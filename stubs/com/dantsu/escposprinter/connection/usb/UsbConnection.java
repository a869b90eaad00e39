/*
 * Stand-in for the ESC/POS printer library's USB connection: the printer-class interface of a USB
 * device, written to through its bulk OUT endpoint.
 */
package com.dantsu.escposprinter.connection.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.IOException;

public class UsbConnection extends DeviceConnection {
    private static final int TIMEOUT_MS = 2000;
    private final UsbManager usbManager;
    private final UsbDevice device;
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;
    private UsbDeviceConnection connection;

    public UsbConnection(UsbManager usbManager, UsbDevice device) {
        this.usbManager = usbManager;
        this.device = device;
    }

    public UsbDevice getDevice() {
        return device;
    }

    static UsbInterface printerInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return device.getInterface(i);
            }
        }
        return null;
    }

    @Override
    public void connect() throws IOException {
        usbInterface = printerInterface(device);
        if (usbInterface == null) {
            throw new IOException("USB device " + device.getDeviceName() + " is not a printer");
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint candidate = usbInterface.getEndpoint(i);
            if (candidate.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && candidate.getDirection() == UsbConstants.USB_DIR_OUT) {
                endpoint = candidate;
            }
        }
        if (endpoint == null) {
            throw new IOException("USB printer has no bulk OUT endpoint");
        }
        connection = usbManager.openDevice(device);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            throw new IOException("USB printer cannot be opened");
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        // Bytes go out here as soon as write is called, whereas the library's connection buffers
        // writes and transfers them on send.
        for (int offset = 0; offset < bytes.length; ) {
            int sent = connection.bulkTransfer(endpoint, bytes, offset, Math.min(16384, bytes.length - offset), TIMEOUT_MS);
            if (sent < 0) {
                throw new IOException("USB transfer to the printer failed");
            }
            offset += sent;
        }
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }
}
