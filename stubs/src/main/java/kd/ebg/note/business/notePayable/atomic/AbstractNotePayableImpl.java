/*
 * doBiz packs, sends and parses the whole batch in one round.
 */
package kd.ebg.note.business.notePayable.atomic;

import java.util.List;

import kd.ebg.egf.common.framework.frame.AbstractBankImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Stand-in of the host platform's submission of payable notes; defaultQueryClass syncs the result.
 */
public abstract class AbstractNotePayableImpl extends AbstractBankImpl<BankNotePayableRequest, List<NotePayableInfo>> {

    public abstract Class<? extends IQueryNotePayable> defaultQueryClass();

    public abstract boolean match(NotePayableInfo notePayableInfo);

    public List<NotePayableInfo> doBiz(BankNotePayableRequest request) {
        return call(request);
    }
}
