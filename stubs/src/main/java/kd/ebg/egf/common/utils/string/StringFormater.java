package kd.ebg.egf.common.utils.string;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in of the host platform's fixed-width formatting.
 */
public class StringFormater {

    /**
     * Pads value with padChar to len bytes in the charset, on the left when leftPad is true. A
     * null value counts as empty, and a longer value is returned whole.
     */
    public static String formatLen(String value, int len, boolean leftPad, char padChar, String charset)
            throws UnsupportedEncodingException {
        String text = value == null ? "" : value;
        StringBuilder pad = new StringBuilder();
        for (int i = text.getBytes(charset).length; i < len; i++) {
            pad.append(padChar);
        }
        return leftPad ? pad + text : text + pad;
    }
}
