/*
 * doBiz fetches and parses one page per loop; with isNeedPage false, as by default, only the first
 * page is read, and the response's keepFlag is left null.
 */
package kd.ebg.note.business.noteDetail.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.frame.AbstractBankImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * Stand-in of the host platform's detail query. doBiz asks page after page while isNeedPage, from
 * getFirstPageTag on, until isLastPage says the next tag ends it.
 */
public abstract class AbstractNoteDetailImpl extends AbstractBankImpl<BankNoteDetailRequest, List<Detail>> {

    public abstract boolean match(NoteDetailRequest noteDetailRequest);

    public boolean isNeedPage() {
        return false;
    }

    public String getFirstPageTag() {
        return "";
    }

    public String getNextPageTag(String rspStr, String pageTag) {
        return "";
    }

    public boolean isLastPage(String rspStr, String pageTag) {
        return true;
    }

    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        List<Detail> details = new ArrayList<>();
        String pageTag = getFirstPageTag();
        while (true) {
            String rspStr = doBussiness(pack(request, pageTag));
            details.addAll(parse(request, rspStr));
            if (!isNeedPage()) {
                break;
            }
            pageTag = getNextPageTag(rspStr, pageTag);
            if (isLastPage(rspStr, pageTag)) {
                break;
            }
        }
        EBBankDetailResponse response = new EBBankDetailResponse();
        response.setDetails(details);
        return response;
    }
}
