package kd.ebg.note.common.entity.biz.notedetail;

/**
 * Stand-in of the host platform's endorsement side of a note.
 */
public class NoteSidesInfo {

    private String initiatorName;
    private String opponentName;
    private String signDate;
    private String resv1;

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getResv1() {
        return resv1;
    }

    public void setResv1(String resv1) {
        this.resv1 = resv1;
    }
}
