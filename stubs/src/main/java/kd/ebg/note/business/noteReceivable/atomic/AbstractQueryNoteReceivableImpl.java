/*
 * doBiz answers the status query with one pack, send and parse round.
 */
package kd.ebg.note.business.noteReceivable.atomic;

import java.util.List;

import kd.ebg.egf.common.framework.frame.AbstractBankImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Stand-in of the host platform's status query of receivable notes.
 */
public abstract class AbstractQueryNoteReceivableImpl extends AbstractBankImpl<BankNoteReceivableRequest, List<NoteReceivableInfo>>
        implements IQueryNoteReceivable {

    public abstract boolean match(NoteReceivableInfo noteReceivableInfo);

    @Override
    public List<NoteReceivableInfo> doBiz(BankNoteReceivableRequest request) {
        return call(request);
    }
}
