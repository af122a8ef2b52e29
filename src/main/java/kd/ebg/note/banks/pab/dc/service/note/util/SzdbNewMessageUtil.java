package kd.ebg.note.banks.pab.dc.service.note.util;

/**
 * Codes of the request header.
 */
public class SzdbNewMessageUtil {

    /**
     * The two-digit encoding code of the header: GBK "01", UTF-8 "02", UNICODE "03" and
     * ISO-8859-1 "04".
     */
    public static String getCharsetParameterValue(String charset) {
        if ("GBK".equalsIgnoreCase(charset)) {
            return "01";
        } else if ("UTF-8".equalsIgnoreCase(charset)) {
            return "02";
        } else if ("UNICODE".equalsIgnoreCase(charset)) {
            return "03";
        } else if ("ISO-8859-1".equalsIgnoreCase(charset)) {
            return "04";
        }
        return null;
    }
}
