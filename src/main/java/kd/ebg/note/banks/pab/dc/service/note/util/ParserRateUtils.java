package kd.ebg.note.banks.pab.dc.service.note.util;

import java.math.BigDecimal;

/**
 * Converts the rates the host keeps into the form the bank expects.
 */
public class ParserRateUtils {

    /**
     * A value given in hundredths as a plain decimal string, e.g. "3.65" gives "0.0365".
     */
    public static String convertCentStr2Yuan(String text) {
        return new BigDecimal(text).movePointLeft(2).toPlainString();
    }
}
