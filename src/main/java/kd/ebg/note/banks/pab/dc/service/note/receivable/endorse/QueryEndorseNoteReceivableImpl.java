package kd.ebg.note.banks.pab.dc.service.note.receivable.endorse;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.banks.pab.dc.service.note.receivable.discount.QueryDiscountNoteReceivableImpl;

/**
 * Status query of an endorsement; the submit step stored transId in reserved3. It is the same P70109
 * query as QueryDiscountNoteReceivableImpl, through QueryUtil, with its own description.
 */
public class QueryEndorseNoteReceivableImpl extends QueryDiscountNoteReceivableImpl {

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("电票背书查询", "QueryEndorseNoteReceivableImpl_0", "ebg-note-banks-pab-dc", new Object[0]);
    }
}
