/*
 * Checks the byte layout of the request built by createReqMsgWithHead under GBK. Each header field
 * sits at a fixed byte offset and width, the length field counts the body's bytes and not its
 * characters, and passing a message count sets the follow field.
 */
package kd.ebg.note.banks.pab.dc.service.note;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.context.RequestContextUtils;

class PackerHelperTest {

    /**
     * Offsets are in bytes, and the body holds two-byte GBK characters, so the message must be
     * split as GBK bytes and not as chars.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Decodes the byte range from inclusive to exclusive.
     */
    private static String field(byte[] msg, int from, int to) {
        return new String(msg, from, to - from, GBK);
    }

    @Test
    void headerFieldsAtTheirByteWidthsWithBodyLengthInBytesAndFollowFlag() {
        // The header builder reads the charset, enterprise code and operator code from the request
        // context.
        RequestContextUtils.setCharset("GBK");
        RequestContextUtils.setBankParameterValue("EnterpriseCode", "ENT01");
        RequestContextUtils.setBankParameterValue("OperatorCode", "OP1");
        String body = "{\"rmrk\":\"票据\"}";

        byte[] first = PackerHelper.createReqMsgWithHead("REQ1", "P70101", body).getBytes(GBK);
        assertEquals("A00101", field(first, 0, 6));
        assertEquals("01", field(first, 6, 8));
        assertEquals("01", field(first, 8, 10));
        // The enterprise code is left-aligned and padded with spaces to 20 bytes; the operator
        // code below is padded to 5.
        assertEquals("ENT01" + repeat(' ', 15), field(first, 10, 30));
        assertEquals("0000000015", field(first, 30, 40)); // 11 ASCII bytes + 2 GBK characters of 2 bytes
        assertEquals("P70101", field(first, 40, 46));
        assertEquals("OP1  ", field(first, 46, 51));
        // The request serial is padded to 20 bytes at offset 67; bytes 51 to 67 are not checked.
        assertEquals("REQ1" + repeat(' ', 16), field(first, 67, 87));
        assertEquals(repeat(' ', 106), field(first, 87, 193));
        // A single message carries "0000". Given the count 2, the next message carries "1002" in
        // the same field.
        assertEquals("0000", field(first, 193, 197));
        // The fixed signature part of 25 bytes ends the 222-byte header, and the body follows it
        // unchanged.
        assertEquals("01RSA-SHA1    00000000000", field(first, 197, 222));
        assertEquals(body, field(first, 222, first.length));

        byte[] next = PackerHelper.createReqMsgWithHead("REQ1", "P70101", body, 2).getBytes(GBK);
        assertEquals("1002", field(next, 193, 197));
    }

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }
}
