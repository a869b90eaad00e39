/*
 * Checks receipt printing at the end of a trip, on a USB printer that Robolectric's UsbManager
 * reports. A shadow of UsbDeviceConnection copies every bulk transfer into one static buffer,
 * which is cleared before each test and read back as text. Each test signs in, runs and ends a
 * trip, then answers the print question. It then waits for the idle screen and checks what reached
 * the printer and what was saved as the last receipt.
 */
package com.app.ghazeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;

import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Dashboard.EndTripConfirmationDialog;
import com.app.ghazeer.Dashboard.PrintReceiptConfirmationDialog;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintTest.RecordingUsbConnection.class)
public class PrintTest extends AppTestSupport {

    /** Keeps what is sent to the printer (Robolectric's own pipe blocks past 1 KB with no reader). */
    @Implements(UsbDeviceConnection.class)
    public static class RecordingUsbConnection extends ShadowUsbDeviceConnection {
        /**
         * Static so the shadow instances Robolectric creates and the test read one buffer; it
         * outlives each test, hence the reset in clearPrinter.
         */
        static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // Only the slice from offset to offset + length is recorded, and returning length
            // reports the whole slice as sent.
            printed.write(buffer, offset, length);
            return length;
        }
    }

    @Before
    public void clearPrinter() {
        RecordingUsbConnection.printed.reset();
    }

    private static String printed() {
        // ISO-8859-1 maps each byte to exactly one character, so every byte the printer got
        // appears in the string with no decoding errors.
        return new String(RecordingUsbConnection.printed.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Builds a device with one configuration holding one printer-class interface with one bulk
     * endpoint. The endpoint's address 0x01 has a clear top bit, which makes it an OUT endpoint.
     */
    private void attachPrinter() {
        UsbEndpoint bulkOut = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[]{bulkOut});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printer});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "Maker", "Receipt printer",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // The second argument grants permission for the device, so the app can open it without
        // asking.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    /** Runs a trip and answers the print question. */
    private Dashboard tripEndedAndPrintAnswered(int answer) throws Exception {
        signIn("ahmed", "taxi1234");
        Dashboard dashboard = launchDashboard();
        // The trip is started by calling the dashboard directly rather than through the passengers
        // dialog.
        dashboard.startTrip(2, false, 1);
        dashboard.findViewById(R.id.end_trip_btn).performClick();
        dialog(dashboard, EndTripConfirmationDialog.class).getDialog().findViewById(R.id.yes_btn).performClick();
        // answer is the id of the button pressed in the print dialog, yes_btn or no_btn.
        dialog(dashboard, PrintReceiptConfirmationDialog.class).getDialog().findViewById(answer).performClick();
        return dashboard;
    }

    private static void waitForIdle(Dashboard dashboard) {
        // Both conditions are checked so the buffer is not read while the printer spinner still
        // shows.
        waitFor("the idle screen", () -> dashboard.findViewById(R.id.start_trip_btn).getVisibility() == View.VISIBLE
                && dashboard.findViewById(R.id.printer_loading).getVisibility() == View.GONE);
    }

    @Test
    public void theReceiptIsPrintedOnTheUsbPrinter() throws Exception {
        attachPrinter();
        Dashboard dashboard = tripEndedAndPrintAnswered(R.id.yes_btn);
        waitForIdle(dashboard);
        String receipt = printed();
        // The receipt is passed as the message so a failed assertion prints all of it.
        assertTrue(receipt, receipt.contains("Taxi ID") && receipt.contains("301") && receipt.contains("Driver ID"));
        // 11.5 is 10.0 plus 1.5, the same ratio as TripTest's 12.2 with 1.8 added to make 14.0.
        assertTrue(receipt, receipt.contains("PRICE SAR:") && receipt.contains("10.0") && receipt.contains("TOTAL PRICE SAR:") && receipt.contains("11.5"));
        assertTrue(receipt, receipt.contains("831254784551"));
    }

    @Test
    public void withoutAPrinterTheScreenGoesIdleAndTheReceiptIsKept() throws Exception {
        Dashboard dashboard = tripEndedAndPrintAnswered(R.id.yes_btn);
        waitForIdle(dashboard);
        // With no device attached nothing is sent, yet the receipt text is still saved as the last
        // receipt.
        assertEquals(0, printed().length());
        assertTrue(SharedPreferencesUtils.getLastReceipt(app).contains("TOTAL PRICE SAR:[R]11.5"));
    }

    @Test
    public void theLastReceiptIsPrintedAgain() throws Exception {
        attachPrinter();
        // Answering no prints nothing but leaves the last-receipt button visible.
        Dashboard dashboard = tripEndedAndPrintAnswered(R.id.no_btn);
        waitForIdle(dashboard);
        assertEquals(0, printed().length());
        View lastReceipt = dashboard.findViewById(R.id.last_receipt_im);
        assertEquals(View.VISIBLE, lastReceipt.getVisibility());
        lastReceipt.performClick();
        // A click reprints the saved receipt; afterwards the button is re-enabled and its alpha is
        // back to 1.
        waitFor("the reprint", () -> printed().contains("TOTAL PRICE SAR:"));
        waitFor("the button back", lastReceipt::isEnabled);
        assertEquals(1f, lastReceipt.getAlpha(), 0);
    }
}
