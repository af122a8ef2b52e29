/*
 * Routes note-detail requests for this bank. match accepts only requests whose isNewECDS is "0",
 * the value NoteDetailImpl also writes into each Detail. The class-name getters send reply queries
 * to NoteDetailImpl and hold and info queries to NoteHoldImpl, with no pre class. doBiz and the
 * descriptive getters return null here.
 */
package kd.ebg.note.banks.pab.dc.service.note.detail;

import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailPretreatImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * 有关账户的票据内容和状态信息查询
 */
public class NoteDetailPretreat extends AbstractNoteDetailPretreatImpl {

    @Override
    protected String getPreClass() {
        return null;
    }

    @Override
    protected String getReplyClass() {
        return NoteDetailImpl.class.getName();
    }

    @Override
    protected String getHoldClass() {
        return NoteHoldImpl.class.getName();
    }

    @Override
    protected String getInfoClass() {
        return NoteHoldImpl.class.getName();
    }

    @Override
    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    /**
     * Calling equals on the literal means a null isNewECDS returns false instead of throwing.
     */
    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        String isNewECDS = noteDetailRequest.getBody().getIsNewECDS();
        if ("0".equals(isNewECDS)) {
            return true;
        } else {
            return false;
        }
    }
}
