/*
 * Stand-in for the ESC/POS printer library's printer (com.dantsu.escposprinter), which no registry
 * here serves. printFormattedText lays the formatted text out on charsPerLine columns and sends it
 * as ESC/POS commands: [L] [C] [R] place text left, centred or right; <b>, <u> and
 * <font size='big'> style it; <barcode type='ean13' height='mm'> and <img>hex</img> (from
 * PrinterTextParserImg) print a barcode and a raster image on a line of their own.
 */
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscPosPrinter {
    private static final Pattern COLUMN = Pattern.compile("\\[([LCR])\\]");
    private static final Pattern IMAGE = Pattern.compile("<img>([0-9A-Fa-f]*)</img>");
    private static final Pattern BARCODE = Pattern.compile("<barcode type='([a-z0-9]+)' height='(\\d+)'>(\\d+)</barcode>");
    private static final int BOLD = 1, UNDERLINE = 2, BIG = 4;

    private final DeviceConnection connection;
    private final int dpi;
    private final float widthMM;
    private final int charsPerLine;

    public EscPosPrinter(DeviceConnection connection, int dpi, float widthMM, int charsPerLine) throws IOException {
        this.connection = connection;
        this.dpi = dpi;
        this.widthMM = widthMM;
        this.charsPerLine = charsPerLine;
        connection.connect();
    }

    public int getPrinterWidthPx() {
        return Math.round(widthMM * dpi / 25.4f);
    }

    public void printFormattedText(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1B, 0x40});
        for (String line : text.split("\n", -1)) {
            Matcher column = COLUMN.matcher(line);
            byte align = (byte) (column.find() ? "LCR".indexOf(column.group(1)) : 0);
            Matcher image = IMAGE.matcher(line);
            Matcher barcode = BARCODE.matcher(line);
            if (image.find()) {
                out.write(new byte[]{0x1B, 0x61, align, 0x1D, 0x76, 0x30, 0x00});
                out.write(hexToBytes(image.group(1)));
            } else if (barcode.find()) {
                // Only EAN-13 is accepted in this stub and other types throw, whereas the library
                // also prints types such as EAN-8, UPC-A, UPC-E, Code 128 and Code 39. The
                // library's QR code tag has no counterpart here either.
                if (!barcode.group(1).equals("ean13")) {
                    throw new IOException("Unsupported barcode type " + barcode.group(1));
                }
                int heightDots = Math.max(1, Math.min(255, Math.round(Integer.parseInt(barcode.group(2)) * dpi / 25.4f)));
                byte[] digits = barcode.group(3).getBytes("US-ASCII");
                out.write(new byte[]{0x1B, 0x61, align, 0x1D, 0x68, (byte) heightDots, 0x1D, 0x6B, 67, (byte) digits.length});
                out.write(digits);
            } else {
                writeColumns(out, line);
            }
            out.write(new byte[]{0x1B, 0x61, 0x00, 0x0A});
        }
        // Feeds three lines and cuts the paper. In this stub plain printFormattedText always cuts,
        // while the library's printFormattedText only feeds paper and leaves cutting to
        // printFormattedTextAndCut.
        out.write(new byte[]{0x1B, 0x64, 0x03, 0x1D, 0x56, 0x01});
        connection.write(out.toByteArray());
    }

    public void disconnectPrinter() {
        connection.disconnect();
    }

    private void writeColumns(ByteArrayOutputStream out, String line) throws IOException {
        char[] chars = new char[charsPerLine * 2];
        int[] styles = new int[chars.length];
        int cursor = 0;
        Matcher column = COLUMN.matcher(line);
        List<int[]> bounds = new ArrayList<>();
        while (column.find()) {
            bounds.add(new int[]{column.start(), column.end(), "LCR".indexOf(column.group(1))});
        }
        if (bounds.isEmpty() || bounds.get(0)[0] > 0) {
            bounds.add(0, new int[]{0, 0, 0});
        }
        for (int i = 0; i < bounds.size(); i++) {
            int end = i + 1 < bounds.size() ? bounds.get(i + 1)[0] : line.length();
            StringBuilder segment = new StringBuilder();
            List<Integer> segmentStyles = new ArrayList<>();
            int width = parseStyled(line.substring(bounds.get(i)[1], end), segment, segmentStyles);
            int align = bounds.get(i)[2];
            int start = align == 0 ? cursor : align == 1 ? (charsPerLine - width) / 2 : charsPerLine - width;
            start = Math.max(start, cursor);
            for (int c = 0; c < segment.length() && start < chars.length; c++) {
                chars[start] = segment.charAt(c);
                styles[start] = segmentStyles.get(c);
                start += (styles[start] & BIG) != 0 ? 2 : 1;
            }
            cursor = Math.min(start, chars.length);
        }
        int style = 0;
        for (int i = 0; i < cursor; i++) {
            if (chars[i] == 0) {
                if (i > 0 && chars[i - 1] != 0 && (styles[i - 1] & BIG) != 0) {
                    continue;
                }
                chars[i] = ' ';
                styles[i] = 0;
            }
            if (styles[i] != style) {
                style = styles[i];
                out.write(new byte[]{0x1B, 0x45, (byte) (style & BOLD), 0x1B, 0x2D, (byte) ((style & UNDERLINE) >> 1),
                        0x1D, 0x21, (byte) ((style & BIG) != 0 ? 0x11 : 0x00)});
            }
            // Characters outside ASCII print as '?' here, where the library encodes the text with
            // its configured charset.
            out.write(chars[i] < 0x80 ? chars[i] : '?');
        }
        if (style != 0) {
            out.write(new byte[]{0x1B, 0x45, 0x00, 0x1B, 0x2D, 0x00, 0x1D, 0x21, 0x00});
        }
    }

    /**
     * Strips the style tags from text into plain characters and their styles; returns the columns
     * the text takes (big characters take two).
     */
    private static int parseStyled(String text, StringBuilder plain, List<Integer> styles) {
        int style = 0, width = 0;
        for (int i = 0; i < text.length(); ) {
            if (text.startsWith("<b>", i)) { style |= BOLD; i += 3; continue; }
            if (text.startsWith("</b>", i)) { style &= ~BOLD; i += 4; continue; }
            if (text.startsWith("<u>", i)) { style |= UNDERLINE; i += 3; continue; }
            if (text.startsWith("</u>", i)) { style &= ~UNDERLINE; i += 4; continue; }
            if (text.startsWith("<font", i)) {
                int close = text.indexOf('>', i);
                // Any font tag that mentions big gives double width and height. Other sizes the
                // library knows, such as wide and tall, print at normal size in this stub.
                if (text.substring(i, close).contains("big")) style |= BIG;
                i = close + 1;
                continue;
            }
            if (text.startsWith("</font>", i)) { style &= ~BIG; i += 7; continue; }
            plain.append(text.charAt(i));
            styles.add(style);
            width += (style & BIG) != 0 ? 2 : 1;
            i++;
        }
        return width;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
