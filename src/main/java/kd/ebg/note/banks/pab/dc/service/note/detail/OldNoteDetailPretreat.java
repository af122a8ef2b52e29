/*
 * Pretreatment hook that matches a request when its isNewECDS is anything but "0"; each other
 * override returns null.
 */
package kd.ebg.note.banks.pab.dc.service.note.detail;

import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailPretreatImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

public class OldNoteDetailPretreat extends AbstractNoteDetailPretreatImpl {
    /**
     * The class getters all return null, so no pre, reply, hold or info class name is supplied
     * from here.
     */
    @Override
    protected String getPreClass() {
        return null;
    }

    @Override
    protected String getReplyClass() {
        return null;
    }

    @Override
    protected String getHoldClass() {
        return null;
    }

    @Override
    protected String getInfoClass() {
        return null;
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

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        String isNewECDS = noteDetailRequest.getBody().getIsNewECDS();
        // A null isNewECDS also matches, since only the exact string "0" is rejected; e.g. "1"
        // matches and "0" does not.
        if (!"0".equals(isNewECDS)){
            return true;
        }
        return false;
    }
}
