/*
 * doBiz sends the whole receivable batch in one pack, send and parse round.
 */
package kd.ebg.note.business.noteReceivable.atomic;

import java.util.List;

import kd.ebg.egf.common.framework.frame.AbstractBankImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Stand-in of the host platform's submission of receivable notes; defaultQueryClass syncs the
 * result.
 */
public abstract class AbstractNoteReceivableImpl extends AbstractBankImpl<BankNoteReceivableRequest, List<NoteReceivableInfo>> {

    public abstract Class<? extends IQueryNoteReceivable> defaultQueryClass();

    public abstract boolean match(NoteReceivableInfo noteReceivableInfo);

    public List<NoteReceivableInfo> doBiz(BankNoteReceivableRequest request) {
        return call(request);
    }
}
