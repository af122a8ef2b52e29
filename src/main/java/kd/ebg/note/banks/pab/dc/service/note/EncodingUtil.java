package kd.ebg.note.banks.pab.dc.service.note;

import java.nio.charset.Charset;

/**
 * Encodes a message the way it is sent to the bank.
 */
public class EncodingUtil {

    /**
     * The bytes of text in the charset; PackerHelper sizes the body by their count.
     */
    public static byte[] encode(String text, String charset) {
        return text.getBytes(Charset.forName(charset));
    }
}
