/*
 * Runs the note-detail jobs end to end against the BankServer that BankJobs starts. A one-time
 * setup issues NOTES notes to the payee and endorses each one, so every list query has to read
 * more than one 100-row page. The tests then list waiting replies, held notes and one note by
 * number, check that every row's sides are numbered, and check which class takes a query by its
 * isNewECDS flag. All of them read the bank state the setup built and noteNo, so the setup must
 * run before any test.
 */
package kd.ebg.note.banks.pab.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.exception.EBServiceException;

class DetailJobsTest extends BankJobs {

    /**
     * Prefix of the class names that a job's output reports under "class" and "pretreatment".
     */
    private static final String DETAIL = "kd.ebg.note.banks.pab.dc.service.note.detail.";
    /** More than the 100 rows of one page. */
    private static final int NOTES = 101;
    /**
     * Number of the last note the setup endorsed; the info test looks it up.
     */
    private static String noteNo;

    /** The payee holds NOTES notes and has endorsed each of them to the endorsee, who has not signed. */
    @BeforeAll
    static void payeeHoldsAndEndorsesMoreThanOnePage() throws Exception {
        JSONObject issue = example("issue-auto.json");
        // Each pass changes only bankDetailSeqId, DS0 to DS100, so each submission is a distinct
        // note. step copies its input, so issue itself stays otherwise unchanged between passes.
        for (int i = 0; i < NOTES; i++) {
            note(issue).put("bankDetailSeqId", "DS" + i);
            step(step(issue, null), "query");
        }
        // Lists the payee's held notes (tranType "02") and endorses each one as a one-note job,
        // with the endorsement fields taken from holder.json.
        for (Object item : query("hold.json", "tranType", "02").getJSONArray("details")) {
            JSONObject detail = (JSONObject) item;
            JSONObject held = new JSONObject();
            held.put("bankRefKey", detail.getString("bankRefKey"));
            held.put("billNo", detail.getString("noteNo"));
            held.put("amount", detail.getBigDecimal("amount"));
            JSONObject input = new JSONObject();
            input.put("class", "kd.ebg.note.banks.pab.dc.service.note.receivable.endorse.EndorseNoteReceivableImpl");
            input.put("notes", new JSONArray().fluentAdd(held));
            step(input, null, example("holder.json"));
            noteNo = detail.getString("noteNo");
        }
    }

    /**
     * Loads an example job, sets one field of its body and runs it as a single step.
     */
    private static JSONObject query(String example, String bodyKey, Object value) throws Exception {
        JSONObject input = example(example);
        input.getJSONObject("body").put(bodyKey, value);
        return step(input, null);
    }

    /**
     * Every row must carry no side error, its sides must be numbered "1", "2", … in resv1 in list
     * order, and its last side must name the same opponent.
     */
    private static void assertNumberedSides(JSONArray details) {
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            assertNull(detail.get("isNoteSidesError"));
            JSONArray sides = detail.getJSONArray("noteSidesInfo");
            for (int j = 0; j < sides.size(); j++) {
                assertEquals(String.valueOf(j + 1), sides.getJSONObject(j).getString("resv1"));
            }
            assertEquals("江南贸易有限公司", sides.getJSONObject(sides.size() - 1).getString("opponentName"));
        }
    }

    @Test
    void replyListsEveryWaitingNoteOverPageTagsWithNumberedSides() throws Exception {
        // All 101 endorsements wait for the endorsee, so the reply query must follow the page tags
        // past the first page to return them all.
        JSONArray endorsements = step(example("reply.json"), null).getJSONArray("details");
        assertEquals(NOTES, endorsements.size());
        assertNumberedSides(endorsements);
        assertEquals("6002000002", endorsements.getJSONObject(0).getString("applicantAcNo"));

        // An AC02 draft accepted without the auto flags waits for its acceptor; the reply query on
        // account 6003000003 with tranType "02" must list exactly that one.
        step(issued("AC02", "0"), PAYABLE + "accept.AcceptNotePayableImpl");
        JSONObject acceptances = example("reply.json");
        acceptances.getJSONObject("acnt").put("accNo", "6003000003");
        acceptances.getJSONObject("body").put("tranType", "02");
        assertEquals(1, step(acceptances, null).getJSONArray("details").size());

        // An AC01 draft is accepted, synced and then offered for receipt; the payee account with
        // tranType "03" must list exactly that one receipt.
        step(step(step(issued("AC01", "0"), PAYABLE + "accept.AcceptNotePayableImpl"), "query"), PAYABLE + "receive.ReceivePayableImpl");
        JSONObject receipts = example("reply.json");
        receipts.getJSONObject("acnt").put("accNo", "6002000002");
        receipts.getJSONObject("body").put("tranType", "03");
        assertEquals(1, step(receipts, null).getJSONArray("details").size());

        // An unknown tranType fails the job with the message below instead of returning an empty
        // list.
        EBServiceException refused = assertThrows(EBServiceException.class, () -> query("reply.json", "tranType", "99"));
        assertEquals("无法处理的回复类型。请联系管理员。", refused.getMessage());
    }

    @Test
    void holdingListsEveryHeldNoteOverPagesAndAnEmptyAccountEndsAfterOne() throws Exception {
        JSONArray held = step(example("hold.json"), null).getJSONArray("details");
        assertEquals(NOTES, held.size());
        assertNumberedSides(held);

        // An account that holds nothing must return zero rows. The timeout catches paging that
        // never ends when the first page is empty.
        JSONObject nothingHeld = example("hold.json");
        nothingHeld.getJSONObject("acnt").put("accNo", "6009999999");
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertEquals(0, step(nothingHeld, null).getJSONArray("details").size()));
    }

    @Test
    void infoFindsOneNoteByNumberWithOrWithoutItsRange() throws Exception {
        // A lookup by note number finds the one endorsed note, still marked EM00.
        JSONArray inRange = query("info.json", "noteNo", noteNo).getJSONArray("details");
        assertEquals(1, inRange.size());
        assertNumberedSides(inRange);
        assertEquals("EM00", inRange.getJSONObject(0).getString("transferFlag"));

        JSONObject noRange = example("info.json");
        noRange.getJSONObject("body").put("noteNo", noteNo);
        // With subRange "0" the same number still finds the note.
        noRange.getJSONObject("body").put("subRange", "0");
        assertEquals(noteNo, step(noRange, null).getJSONArray("details").getJSONObject(0).getString("noteNo"));
    }

    @Test
    void onlyIsNewEcds0TakesTheNewFlow() throws Exception {
        // tranType "02" is handled by NoteHoldImpl. With isNewECDS "1" the old pretreatment takes
        // the job, and the output has no details.
        assertEquals(DETAIL + "NoteHoldImpl", query("hold.json", "tranType", "02").getString("class"));
        JSONObject old = query("hold.json", "isNewECDS", "1");
        assertEquals(DETAIL + "OldNoteDetailPretreat", old.getString("pretreatment"));
        assertNull(old.get("details"));
    }
}
