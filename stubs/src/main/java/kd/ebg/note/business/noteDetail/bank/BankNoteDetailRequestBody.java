/*
 * Plain bean of the detail query body; pageNum is a primitive int, so it starts at 0 rather than
 * null.
 */
package kd.ebg.note.business.noteDetail.bank;

/**
 * Stand-in of the host platform's body of a detail query.
 */
public class BankNoteDetailRequestBody {

    private String tranType;
    private int pageNum;
    private String noteNo;
    private String subRange;
    private String startNo;
    private String endNo;
    private String isNewECDS;

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getNoteNo() {
        return noteNo;
    }

    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }

    public String getSubRange() {
        return subRange;
    }

    public void setSubRange(String subRange) {
        this.subRange = subRange;
    }

    public String getStartNo() {
        return startNo;
    }

    public void setStartNo(String startNo) {
        this.startNo = startNo;
    }

    public String getEndNo() {
        return endNo;
    }

    public void setEndNo(String endNo) {
        this.endNo = endNo;
    }

    public String getIsNewECDS() {
        return isNewECDS;
    }

    public void setIsNewECDS(String isNewECDS) {
        this.isNewECDS = isNewECDS;
    }
}
