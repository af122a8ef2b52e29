package kd.ebg.note.business.notePayable.atomic;

import java.util.List;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Stand-in of the host platform's status query of payable notes.
 */
public interface IQueryNotePayable {

    List<NotePayableInfo> doBiz(BankNotePayableRequest request);
}
