package kd.ebg.note.banks.pab.dc.service.note.util;

import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.note.banks.pab.dc.service.note.PackerHelper;

/**
 * Builds the whole request: the fixed-width header and the JSON body.
 */
public class PackerUtil {

    /**
     * Each request gets a new request serial number.
     */
    public static String getPackerResult(String body, String tradeCode) {
        return PackerHelper.createReqMsgWithHead(Sequence.gen16NumSequence(), tradeCode, body);
    }
}
