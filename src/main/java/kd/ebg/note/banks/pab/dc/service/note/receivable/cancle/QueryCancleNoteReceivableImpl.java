/*
 * Queries the outcome of withdrawal requests with the bank's P70109 general query and hands both
 * packing and parsing to QueryUtil. CancleNoteReceivableImpl names it as its query class, and it
 * shares its business code and logic with the discount query.
 */
package kd.ebg.note.banks.pab.dc.service.note.receivable.cancle;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.pab.dc.service.note.util.QueryUtil;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryCancleNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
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
        return ResManager.loadKDString("通用撤回申请查询",
                "QueryCancleNoteReceivableImpl_0",
                "ebg-note-banks-pab-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        // All notes are given to QueryUtil.packerReceivable in one call.
        return QueryUtil.packerReceivable(infos);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rsp) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        // The request's list goes to QueryUtil.parserReceivable with the reply and is returned as
        // that same list.
        QueryUtil.parserReceivable(infos, rsp);
        return infos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
