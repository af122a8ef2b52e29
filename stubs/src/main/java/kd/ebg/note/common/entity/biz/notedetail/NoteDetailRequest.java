package kd.ebg.note.common.entity.biz.notedetail;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;

/**
 * Stand-in of the host platform's detail query: the account, the header and the body.
 */
public class NoteDetailRequest {

    private BankAcnt acnt;
    private BankHeader header;
    private BankNoteDetailRequestBody body;

    public BankAcnt getAcnt() {
        return acnt;
    }

    public void setAcnt(BankAcnt acnt) {
        this.acnt = acnt;
    }

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public BankNoteDetailRequestBody getBody() {
        return body;
    }

    public void setBody(BankNoteDetailRequestBody body) {
        this.body = body;
    }
}
