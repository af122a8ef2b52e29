package kd.ebg.note.banks.pab.dc.service.note.payable.accept;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.pab.dc.service.note.payable.revocation.QueryNotePayableImpl;

/**
 * Status query of a prompt acceptance; the submit step stored transId in reserved3. It is the same P70109
 * query as QueryNotePayableImpl, through QueryUtil, with its own description.
 */
public class QueryAcceptNotePayableImpl extends QueryNotePayableImpl {

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("提示承兑查询", "QueryAcceptNotePayableImpl_0", "ebg-note-banks-pab-dc", new Object[0]);
    }
}
