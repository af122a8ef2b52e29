package kd.ebg.note.business.noteReceivable.atomic;

import java.util.List;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Stand-in of the host platform's status query of receivable notes.
 */
public interface IQueryNoteReceivable {

    List<NoteReceivableInfo> doBiz(BankNoteReceivableRequest request);
}
