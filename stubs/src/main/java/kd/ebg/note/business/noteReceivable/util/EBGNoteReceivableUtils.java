package kd.ebg.note.business.noteReceivable.util;

import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;

/**
 * Stand-in of the host platform's state helper for receivable notes; the notes share their state
 * fields, so it shares setPaymentState.
 */
public class EBGNoteReceivableUtils extends EBGNotePayableUtils {
}
