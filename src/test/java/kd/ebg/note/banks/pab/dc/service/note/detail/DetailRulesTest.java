/*
 * Unit tests of the note-detail classes on hand-built replies, with no bank contacted except for
 * one failing lookup. They cover page tags and last-page checks, the keep flag for holdings, the
 * order of the key parts, a failing endorsement lookup and which pretreatment matches each
 * isNewECDS value.
 */
package kd.ebg.note.banks.pab.dc.service.note.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.note.banks.pab.dc.service.note.detail.endorseInfo.EndorseImpl;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.common.entity.biz.notedetail.Detail;

class DetailRulesTest {

    /**
     * One row with all four key parts and the range 1 to 100.
     */
    private static final String ROW = "{\"billId\":\"B1\",\"transId\":\"T2\",\"hldrId\":\"H3\",\"msgId\":\"M4\",\"billRangeStart\":\"1\",\"billRangeEnd\":\"100\"}";

    @BeforeAll
    static void requestCharset() {
        // The detail classes read the request charset from the request context.
        RequestContextUtils.setCharset("GBK");
    }

    /**
     * A success reply whose pageInfo gives pageCount and whose list holds the given rows.
     */
    private static String page(int pageCount, String rows) {
        return "{\"retCode\":\"000000\",\"retData\":{\"pageInfo\":{\"pageCount\":" + pageCount + "},\"list\":[" + rows + "]}}";
    }

    private static BankNoteDetailRequest request(String subBizType, String tranType, int pageNum, String isNewECDS) {
        BankNoteDetailRequest request = new BankNoteDetailRequest();
        request.setAcnt(new BankAcnt());
        request.setHeader(new BankHeader());
        request.getHeader().setSubBizType(subBizType);
        request.setBody(new BankNoteDetailRequestBody());
        request.getBody().setTranType(tranType);
        request.getBody().setPageNum(pageNum);
        request.getBody().setIsNewECDS(isNewECDS);
        return request;
    }

    /**
     * doBussiness is overridden to return an empty page with the given count, so doBiz runs parse
     * and the flag logic without any network call.
     */
    private static String keepFlag(int pageNum, int pageCount) {
        NoteHoldImpl hold = new NoteHoldImpl() {
            @Override
            public String doBussiness(String text) {
                return page(pageCount, "");
            }
        };
        return hold.doBiz(request("hold", "02", pageNum, "0")).getKeepFlag();
    }

    @Test
    void pageTagsCountUpToPageCountAndTheEmptyTagIsTheLast() {
        for (AbstractNoteDetailImpl impl : new AbstractNoteDetailImpl[]{new NoteDetailImpl(), new EndorseImpl()}) {
            // The next tag is the current page plus one while it is below pageCount, and "" after
            // the last page. "" is the only tag that counts as the last page.
            assertEquals("3", impl.getNextPageTag(page(3, ""), "2"));
            assertEquals("", impl.getNextPageTag(page(3, ""), "3"));
            assertTrue(impl.isLastPage(page(3, ""), ""));
            assertFalse(impl.isLastPage(page(3, ""), "3"));
        }
    }

    @Test
    void holdingAsksForMoreUntilPageNumReachesPageCount() {
        // "0" asks for another page and "1" stops. Page 1 of 2 continues, page 2 of 2 stops, and a
        // pageCount of 0 stops after the first page.
        assertEquals("0", keepFlag(1, 2));
        assertEquals("1", keepFlag(2, 2));
        assertEquals("1", keepFlag(1, 0));
    }

    /** Another account's one-page query runs between this two-page query's parse and its flag. */
    @Test
    void aHoldingQueryKeepsItsOwnLastPageWhileAnotherRuns() {
        // The inner one-page query runs inside the outer two-page query's parse, yet the outer
        // flag must still be "0". Its flag must therefore come from its own page, not from
        // whatever the inner query left.
        NoteHoldImpl hold = new NoteHoldImpl() {
            @Override
            public String doBussiness(String text) {
                return page(2, "");
            }

            @Override
            public List<Detail> parse(BankNoteDetailRequest request, String rspStr) {
                List<Detail> details = super.parse(request, rspStr);
                assertEquals("1", keepFlag(1, 1));
                return details;
            }
        };
        assertEquals("0", hold.doBiz(request("hold", "02", 1, "0")).getKeepFlag());
    }

    @Test
    void detailKeysJoinBillIdTransIdHldrIdAndMsgId() {
        BankNoteDetailRequest request = request("reply", "02", 1, "0");
        // NoteDetailImpl joins the parts as billId_transId_hldrId_msgId. NoteHoldImpl writes a
        // missing msgId as the text "null".
        assertEquals("B1_T2_H3_M4", new NoteDetailImpl().parse(request, page(1, ROW)).get(0).getBankRefKey());
        assertEquals("B1_T2_H3_null", new NoteHoldImpl().parse(request, page(1, ROW.replace("\"msgId\":\"M4\",", ""))).get(0).getBankRefKey());
    }

    @Test
    void aFailingEndorsementLookupFlagsTheDetailAndKeepsIt() throws IOException {
        // Binds a free port and closes it at once, so the bank address points at a port nothing
        // listens on and the lookup fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            RequestContextUtils.setBankAddress("http://localhost:" + closed.getLocalPort());
        }
        // A tranType "10" row triggers the endorsement lookup. When it fails, the row is still
        // returned and flagged "Y" rather than dropped.
        List<Detail> details = new NoteDetailImpl().parse(request("reply", "10", 1, "0"), page(1, ROW));
        assertEquals(1, details.size());
        assertEquals("Y", details.get(0).getIsNoteSidesError());
    }

    @Test
    void onlyIsNewEcds0MatchesTheNewFlowAndEverythingElseTheOld() {
        // Only "0" matches the new flow; null and "1" match the old one, so for each value exactly
        // one pretreatment applies.
        for (String isNewECDS : new String[]{"0", null, "1"}) {
            BankNoteDetailRequest request = request("hold", "10", 1, isNewECDS);
            assertEquals("0".equals(isNewECDS), new NoteDetailPretreat().match(request));
            assertEquals(!"0".equals(isNewECDS), new OldNoteDetailPretreat().match(request));
        }
    }
}
