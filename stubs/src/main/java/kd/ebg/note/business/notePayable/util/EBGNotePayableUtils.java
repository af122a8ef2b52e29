package kd.ebg.note.business.notePayable.util;

import java.util.List;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteInfo;

/**
 * Stand-in of the host platform's state helper: stores the state, the bank's code and its message
 * on each note.
 */
public class EBGNotePayableUtils {

    public static void setPaymentState(List<? extends NoteInfo> infos, PaymentState state, String code, String msg) {
        for (NoteInfo info : infos) {
            setPaymentState(info, state, code, msg);
        }
    }

    public static void setPaymentState(NoteInfo info, PaymentState state, String code, String msg) {
        info.setPaymentState(state);
        info.setBankStatusCode(code);
        info.setBankStatusMsg(msg);
    }
}
