/*
 * Queries the bank for the status of a receivable note and records the result on the request's
 * notes. pack passes the notes to QueryUtil.packerReceivable, which builds the P70109 status query
 * from the first note. parse passes the response to QueryUtil.parserReceivable, which sets states
 * in place on the same list that is then returned.
 */
package kd.ebg.note.banks.pab.dc.service.note.receivable.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.pab.dc.service.note.util.QueryUtil;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryPaymentNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P70109";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("提示付款申请查询", "QueryPaymentNoteReceivableImpl_0", "ebg-note-banks-pab-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        // Only the first note is queried, and its reserved3 field must hold a numeric transaction
        // id.
        return QueryUtil.packerReceivable(infos) ;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        QueryUtil.parserReceivable(infos,responseStr);
        return infos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
