package kd.ebg.note.business.notePayable.bank;

import java.util.List;

import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Stand-in of the host platform's batch of payable notes for one call.
 */
public class BankNotePayableRequest {

    private final List<NotePayableInfo> infos;

    public BankNotePayableRequest(List<NotePayableInfo> infos) {
        this.infos = infos;
    }

    public List<NotePayableInfo> getNotePayableInfoList() {
        return infos;
    }

    public NotePayableInfo[] getNotePayableInfosAsArray() {
        return infos.toArray(new NotePayableInfo[0]);
    }
}
