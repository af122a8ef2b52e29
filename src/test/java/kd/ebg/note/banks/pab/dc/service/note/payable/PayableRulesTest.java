/*
 * Unit tests of QueryRegisterNotePayableImpl.parse on hand-built one-row replies. The stage in
 * reserved1 decides which transaction number a row must carry in the auto flow, and statusCode,
 * the bill and circulation statuses and transBusiStatus decide the PaymentState. A last test
 * checks that three pack methods refuse a key with fewer than two parts.
 */
package kd.ebg.note.banks.pab.dc.service.note.payable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.note.banks.pab.dc.service.note.payable.accept.AcceptNotePayableImpl;
import kd.ebg.note.banks.pab.dc.service.note.payable.receive.ReceivePayableImpl;
import kd.ebg.note.banks.pab.dc.service.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.banks.pab.dc.service.note.payable.revocation.NotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

class PayableRulesTest {

    /**
     * One auto flag drives both autoAccept and autoReceive. reserved1 holds the stage the auto
     * flow has reached: "", "register" or "accept".
     */
    private static NotePayableInfo note(String auto, String stage) {
        NotePayableInfo info = new NotePayableInfo();
        info.setAutoAccept(auto);
        info.setAutoReceive(auto);
        info.setSubBizType("remit_register");
        info.setReserved1(stage);
        return info;
    }

    /**
     * errorMsg is constant so that the failure test can check it is copied to bankStatusMsg.
     */
    private static String reply(String transNo, String billStatus, String cirStatus, String statusCode, String transBusiStatus) {
        JSONObject row = new JSONObject();
        row.put("transNo", transNo);
        row.put("billStatus", billStatus);
        row.put("cirStatus", cirStatus);
        row.put("statusCode", statusCode);
        row.put("transBusiStatus", transBusiStatus);
        row.put("errorMsg", "rejected by the acceptor");
        return "{\"retCode\":\"000000\",\"retData\":{\"list\":[" + row.toJSONString() + "]}}";
    }

    /**
     * parse changes the note in place, so the same object is returned for the assertions.
     */
    private static NotePayableInfo sync(NotePayableInfo info, String reply) {
        new QueryRegisterNotePayableImpl().parse(new BankNotePayableRequest(new ArrayList<>(Collections.singletonList(info))), reply);
        return info;
    }

    @Test
    void eachStageOfTheAutoFlowTakesOnlyItsOwnTransaction() {
        // The stage picks the one transaction a row may advance: "" takes NES.001, "register"
        // takes NES.002 and "accept" takes NES.003. A row for any other transaction leaves the
        // state null, and a matching one sets SUBMITED and moves reserved1 on.
        assertNull(sync(note("1", ""), reply("NES.002.20.00P", "CS02", "TF0101", "2", "TBS23")).getPaymentState());
        NotePayableInfo registered = sync(note("1", ""), reply("NES.001.20.00P", "CS01", "TF0101", "2", "TBS23"));
        assertEquals(PaymentState.SUBMITED, registered.getPaymentState());
        assertEquals("register", registered.getReserved1());

        assertNull(sync(note("1", "register"), reply("NES.003.20.00P", "CS02", "TF0101", "2", "TBS23")).getPaymentState());
        NotePayableInfo accepted = sync(note("1", "register"), reply("NES.002.20.00P", "CS02", "TF0101", "2", "TBS23"));
        assertEquals(PaymentState.SUBMITED, accepted.getPaymentState());
        assertEquals("accept", accepted.getReserved1());

        assertNull(sync(note("1", "accept"), reply("NES.002.20.00P", "CS03", "TF0301", "2", "TBS23")).getPaymentState());
        // Only the last stage's NES.003 row with CS03 and TF0301 ends the flow as SUCCESS.
        assertEquals(PaymentState.SUCCESS, sync(note("1", "accept"), reply("NES.003.20.00P", "CS03", "TF0301", "2", "TBS23")).getPaymentState());
    }

    @Test
    void waitingPairsStaySubmittedAndStatusCodeThreeOverridesWithTheBanksError() {
        // statusCode "1" with CS01 and TF0302 is a waiting pair: the note is SUBMITED, but
        // reserved1 stays "".
        NotePayableInfo waitingAcceptance = sync(note("1", ""), reply("NES.001.20.00P", "CS01", "TF0302", "1", "TBS12"));
        assertEquals(PaymentState.SUBMITED, waitingAcceptance.getPaymentState());
        assertEquals("", waitingAcceptance.getReserved1());
        assertEquals(PaymentState.SUBMITED, sync(note("1", "accept"), reply("NES.003.20.00P", "CS02", "TF0302", "1", "TBS12")).getPaymentState());
        // CS02 with TF0301 is not a waiting pair for stage "", so the state stays null.
        assertNull(sync(note("1", ""), reply("NES.001.20.00P", "CS02", "TF0301", "1", "TBS12")).getPaymentState());

        // statusCode "3" overrides a row that would otherwise succeed: FAIL, with the bank's
        // errorMsg.
        NotePayableInfo failed = sync(note("1", "accept"), reply("NES.003.20.00P", "CS03", "TF0301", "3", "TBS31"));
        assertEquals(PaymentState.FAIL, failed.getPaymentState());
        assertEquals("rejected by the acceptor", failed.getBankStatusMsg());
    }

    @Test
    void outsideTheAutoFlowTheBusinessStatusDecides() {
        // Without auto flags, TBS21 gives SUCCESS, TBS33 FAIL, statusCode "1" with TBS19 SUBMITED,
        // and an unknown code like TBS99 UNKNOWN.
        assertEquals(PaymentState.SUCCESS, sync(note("0", ""), reply("NES.001.20.00P", "CS01", "TF0101", "2", "TBS21")).getPaymentState());
        assertEquals(PaymentState.FAIL, sync(note("0", ""), reply("NES.001.20.00P", "CS01", "TF0101", "2", "TBS33")).getPaymentState());
        assertEquals(PaymentState.SUBMITED, sync(note("0", ""), reply("NES.001.20.00P", "CS01", "TF0101", "1", "TBS19")).getPaymentState());
        assertEquals(PaymentState.UNKNOWN, sync(note("0", ""), reply("NES.001.20.00P", "CS01", "TF0101", "2", "TBS99")).getPaymentState());
    }

    @Test
    void aRefusedQueryLeavesTheNoteUnknownWithTheBanksCode() {
        // A retCode other than "000000" leaves the outcome open: UNKNOWN, with the bank's code and
        // message kept.
        NotePayableInfo info = sync(note("1", ""), "{\"retCode\":\"E00001\",\"retMsg\":\"no such note\"}");
        assertEquals(PaymentState.UNKNOWN, info.getPaymentState());
        assertEquals("E00001", info.getBankStatusCode());
        assertEquals("no such note", info.getBankStatusMsg());
    }

    @Test
    void aKeyWithFewerThanTwoPartsIsRefusedBeforeAnythingIsSent() {
        NotePayableInfo info = note("0", "");
        // A one-part key must make each of the three pack methods throw before any message is
        // built.
        info.setBankRefKey("B1");
        BankNotePayableRequest request = new BankNotePayableRequest(Collections.singletonList(info));
        assertThrows(EBServiceException.class, () -> new AcceptNotePayableImpl().pack(request, ""));
        assertThrows(EBServiceException.class, () -> new ReceivePayableImpl().pack(request, ""));
        assertThrows(EBServiceException.class, () -> new NotePayableImpl().pack(request, ""));
    }
}
