package kd.ebg.note.business.noteDetail.atomic;

import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * Stand-in of the host platform's pretreatment of a detail query: the matching pretreatment names
 * the class that serves each subBizType.
 */
public abstract class AbstractNoteDetailPretreatImpl {

    protected abstract String getPreClass();

    protected abstract String getReplyClass();

    protected abstract String getHoldClass();

    protected abstract String getInfoClass();

    public abstract EBBankDetailResponse doBiz(BankNoteDetailRequest request);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public abstract boolean match(NoteDetailRequest noteDetailRequest);

    /**
     * The class for subBizType pre, reply, hold or info; null when this flow is not offered.
     */
    public String getImplClass(String subBizType) {
        switch (subBizType) {
            case "pre":
                return getPreClass();
            case "reply":
                return getReplyClass();
            case "hold":
                return getHoldClass();
            case "info":
                return getInfoClass();
            default:
                return null;
        }
    }
}
