package kd.ebg.note.business.noteReceivable.bank;

import java.util.List;

import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Stand-in of the host platform's batch of receivable notes for one call.
 */
public class BankNoteReceivableRequest {

    private final List<NoteReceivableInfo> infos;

    public BankNoteReceivableRequest(List<NoteReceivableInfo> infos) {
        this.infos = infos;
    }

    public List<NoteReceivableInfo> getNoteReceivableInfos() {
        return infos;
    }

    public NoteReceivableInfo[] getNotePayableInfosAsArray() {
        return infos.toArray(new NoteReceivableInfo[0]);
    }
}
