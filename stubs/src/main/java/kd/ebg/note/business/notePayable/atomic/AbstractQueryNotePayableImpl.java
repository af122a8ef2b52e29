/*
 * doBiz answers the query with one pack, send and parse round.
 */
package kd.ebg.note.business.notePayable.atomic;

import java.util.List;

import kd.ebg.egf.common.framework.frame.AbstractBankImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Stand-in of the host platform's status query of payable notes.
 */
public abstract class AbstractQueryNotePayableImpl extends AbstractBankImpl<BankNotePayableRequest, List<NotePayableInfo>>
        implements IQueryNotePayable {

    public abstract boolean match(NotePayableInfo notePayableInfo);

    @Override
    public List<NotePayableInfo> doBiz(BankNotePayableRequest request) {
        return call(request);
    }
}
