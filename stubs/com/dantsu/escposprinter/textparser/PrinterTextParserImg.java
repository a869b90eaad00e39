/*
 * Stand-in for the ESC/POS printer library's image helper: a drawable as the hex of its
 * black-and-white raster, in the form the raster command (GS v 0) takes after its mode byte:
 * width in bytes and height in dots (each low byte first), then one bit a dot, rows top to bottom.
 */
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.dantsu.escposprinter.EscPosPrinter;

public class PrinterTextParserImg {

    public static String bitmapToHexadecimalString(EscPosPrinter printer, Drawable drawable) {
        int width = Math.min(drawable.getIntrinsicWidth(), printer.getPrinterWidthPx());
        int height = Math.max(1, drawable.getIntrinsicHeight() * width / Math.max(1, drawable.getIntrinsicWidth()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), height);
        drawable.draw(new Canvas(bitmap));
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        StringBuilder hex = new StringBuilder();
        appendByte(hex, widthBytes & 0xFF);
        appendByte(hex, widthBytes >> 8);
        appendByte(hex, height & 0xFF);
        appendByte(hex, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int xByte = 0; xByte < widthBytes; xByte++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xByte * 8 + bit;
                    if (x < bitmap.getWidth() && isDark(bitmap.getPixel(x, y))) {
                        value |= 0x80 >> bit;
                    }
                }
                appendByte(hex, value);
            }
        }
        return hex.toString();
    }

    private static boolean isDark(int pixel) {
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) > 127 && luminance < 128;
    }

    private static void appendByte(StringBuilder hex, int value) {
        hex.append(String.format("%02X", value & 0xFF));
    }
}
