package kd.ebg.note.banks.pab.dc.service.note.payable.receive;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.pab.dc.service.note.payable.revocation.QueryNotePayableImpl;

/**
 * Status query of a prompt receipt; the submit step stored transId in reserved3. It is the same P70109
 * query as QueryNotePayableImpl, through QueryUtil, with its own description.
 */
public class QueryReceivePayableImpl extends QueryNotePayableImpl {

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("提示收票查询", "QueryReceivePayableImpl_0", "ebg-note-banks-pab-dc", new Object[0]);
    }
}
