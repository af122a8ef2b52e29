/*
 * Checks how the receivable-note parsers turn bank replies into note state, by passing hand-built
 * JSON replies to them and asserting the state, message and key each one leaves on a note. The
 * helpers chain together. note builds one note, reply builds a one-row query reply, and sync runs
 * the query parser on that note and returns the state it stored. Each case builds fresh notes, so
 * no state carries from one assertion to the next.
 */
package kd.ebg.note.banks.pab.dc.service.note.receivable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.QueryUtil;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

class ReceivableRulesTest {

    /**
     * Every note starts with the four-part key B0_H0_T7_M7, so a test can see which parts a parser
     * replaced.
     */
    private static NoteReceivableInfo note(String subBizType, String otherInfo) {
        NoteReceivableInfo info = new NoteReceivableInfo();
        info.setSubBizType(subBizType);
        info.setOtherInfo(otherInfo);
        info.setBankRefKey("B0_H0_T7_M7");
        return info;
    }

    /**
     * Builds a success reply (retCode 000000) holding one row. The count is written as a quoted
     * string, as the reply carries it. The row's billId B1 and hldrId H2 differ from the note
     * key's B0 and H0, so a rebuilt key can be told apart from the old one.
     */
    private static String reply(String count, String statusCode, String transBusiStatus) {
        JSONObject row = new JSONObject();
        row.put("statusCode", statusCode);
        row.put("transBusiStatus", transBusiStatus);
        row.put("transBusiStatusCn", "银行状态");
        row.put("billId", "B1");
        row.put("hldrId", "H2");
        return "{\"retCode\":\"000000\",\"retData\":{\"pageInfo\":{\"count\":\"" + count + "\"},\"list\":[" + row.toJSONString() + "]}}";
    }

    /**
     * Returns the state from the same note object the parser changed, so the caller can also read
     * its other fields afterwards.
     */
    private static PaymentState sync(NoteReceivableInfo info, String reply) {
        List<NoteReceivableInfo> infos = Collections.singletonList(info);
        QueryUtil.parserReceivable(infos, reply);
        return info.getPaymentState();
    }

    @Test
    void syncRulesByCountSu01WithdrawalAndDefault() {
        // A count of 0 must give UNKNOWN, whatever the row holds.
        assertEquals(PaymentState.UNKNOWN, sync(note("note_endorse", null), reply("0", "2", "TBS23")));

        // For note_signin with otherInfo SU01, transBusiStatus decides: TBS23 fails and TBS33
        // succeeds.
        assertEquals(PaymentState.FAIL, sync(note("note_signin", "SU01"), reply("1", "2", "TBS23")));
        assertEquals(PaymentState.SUCCESS, sync(note("note_signin", "SU01"), reply("1", "3", "TBS33")));
        // TBS12 is still waiting, and the bank's status text must be copied into the note's
        // message.
        NoteReceivableInfo waiting = note("note_signin", "SU01");
        assertEquals(PaymentState.SUBMITED, sync(waiting, reply("1", "1", "TBS12")));
        assertEquals("银行状态", waiting.getBankStatusMsg());

        // For note_cancle only transBusiStatus counts: TBS33 succeeds and TBS23 fails, with
        // statusCode 2 in both rows.
        assertEquals(PaymentState.SUCCESS, sync(note("note_cancle", null), reply("1", "2", "TBS33")));
        assertEquals(PaymentState.FAIL, sync(note("note_cancle", null), reply("1", "2", "TBS23")));

        // Without SU01 and outside note_cancle, statusCode decides instead. 2 succeeds and 3
        // fails, whatever the TBS value, which is the opposite of the rule above. 0 is still
        // submitted, and an unlisted 9 gives UNKNOWN.
        assertEquals(PaymentState.SUCCESS, sync(note("note_signin", null), reply("1", "2", "TBS23")));
        assertEquals(PaymentState.FAIL, sync(note("note_endorse", null), reply("1", "3", "TBS33")));
        assertEquals(PaymentState.SUBMITED, sync(note("note_endorse", null), reply("1", "0", "TBS11")));
        assertEquals(PaymentState.UNKNOWN, sync(note("note_endorse", null), reply("1", "9", "TBS99")));
    }

    /**
     * The key must become the reply's billId and hldrId plus the old key's last two parts. So
     * B0_H0_T7_M7 with billId B1 and hldrId H2 gives B1_H2_T7_M7.
     */
    @Test
    void syncRebuildsTheKeyFromTheReplyAndTheKeysLastTwoParts() {
        NoteReceivableInfo info = note("note_endorse", null);
        sync(info, reply("1", "1", "TBS12"));
        assertEquals("B1_H2_T7_M7", info.getBankRefKey());
    }

    @Test
    void submissionReplyFailsOnRetCodeAndIsUnknownWithoutBillId() {
        // A retCode other than 000000 must fail the note and copy retMsg into its message.
        NoteReceivableInfo refused = note("note_endorse", null);
        ParserUtil.parsePay(Collections.singletonList(refused), "{\"retCode\":\"EBK001\",\"retMsg\":\"not held\"}");
        assertEquals(PaymentState.FAIL, refused.getPaymentState());
        assertEquals("not held", refused.getBankStatusMsg());

        // When a success row has no billId, the note is expected to stay UNKNOWN and keep its
        // whole old key.
        NoteReceivableInfo partial = note("note_endorse", null);
        ParserUtil.parsePay(Collections.singletonList(partial), "{\"retCode\":\"000000\",\"retData\":{\"list\":[{\"hldrId\":\"H2\",\"transId\":\"8\"}]}}");
        assertEquals(PaymentState.UNKNOWN, partial.getPaymentState());
        assertEquals("B0_H0_T7_M7", partial.getBankRefKey());
    }

    @Test
    void lookupThrowsOnRetCodeAndOnAnEmptyList() {
        // The lookup must throw both on a refused retCode and on a success reply whose list is
        // empty.
        SplideUtil splideUtil = new SplideUtil();
        EBServiceException refused = assertThrows(EBServiceException.class,
                () -> splideUtil.parseNoteInfoDetail("{\"retCode\":\"EBK001\",\"retMsg\":\"unknown account\"}"));
        // The message expected is the prefix, then retMsg, then the full stop, with no spaces
        // between them.
        assertEquals("查询可操作票据异常unknown account。", refused.getMessage());
        assertThrows(EBServiceException.class, () -> splideUtil.parseNoteInfoDetail("{\"retCode\":\"000000\",\"retData\":{\"list\":[]}}"));
    }

    @Test
    void syncRequestNeedsATransactionId() {
        // An empty reserved3 must make packerReceivable throw.
        NoteReceivableInfo info = note("note_endorse", null);
        info.setReserved3("");
        assertThrows(EBServiceException.class, () -> QueryUtil.packerReceivable(new NoteReceivableInfo[]{info}));
    }
}
