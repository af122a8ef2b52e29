package kd.ebg.note.business.noteDetail.bank;

import java.util.List;
import kd.ebg.note.common.entity.biz.notedetail.Detail;

/**
 * Stand-in of the host platform's result of a detail query; keepFlag "0" asks for the next page.
 */
public class EBBankDetailResponse {

    private List<Detail> details;
    private String keepFlag;

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public String getKeepFlag() {
        return keepFlag;
    }

    public void setKeepFlag(String keepFlag) {
        this.keepFlag = keepFlag;
    }
}
