/*
 * Queries the bank for a receivable note's status and stores the result on the request's notes,
 * using QueryUtil's packerReceivable and parserReceivable. The query carries transType "2" only
 * when the first note's subBizType is note_signin. parserReceivable applies its reversed success
 * and failure codes only when that note's otherInfo is also "SU01".
 */
package kd.ebg.note.banks.pab.dc.service.note.receivable.signin;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.pab.dc.service.note.util.QueryUtil;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QuerySigninNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P70005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("签收操作记录查询", "QuerySigninNoteReceivableImpl_0", "ebg-note-banks-pab-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        // The query is built from infos[0] alone, and an empty reserved3 there raises a service
        // exception instead of producing a request.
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
