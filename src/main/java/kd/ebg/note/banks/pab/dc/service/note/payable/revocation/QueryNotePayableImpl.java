/*
 * Queries the state of revocations by delegating to QueryUtil. pack hands the request's notes to
 * QueryUtil.packerPayable to build the P70109 request. parse lets QueryUtil.parserPayable update
 * those same note objects in place, then returns the request's list.
 */
package kd.ebg.note.banks.pab.dc.service.note.payable.revocation;

import java.util.List;

import kd.ebg.note.banks.pab.dc.service.note.util.QueryUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "P70109";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // 查询实现只用于查询状态，不参与按票据信息匹配实现类
        return false;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();

        // The query request is built entirely by QueryUtil from the notes, so this class adds no
        // fields of its own.
        return QueryUtil.packerPayable(infos);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();

        // parse returns the request's own list after QueryUtil updates those note objects, so no
        // new objects are created.
        QueryUtil.parserPayable(infos, responseStr);

        return infos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

}
