package kd.ebg.note.business.noteDetail.bank;

import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * Stand-in of the host platform's detail query as the bank implementations receive it.
 */
public class BankNoteDetailRequest extends NoteDetailRequest {
}
