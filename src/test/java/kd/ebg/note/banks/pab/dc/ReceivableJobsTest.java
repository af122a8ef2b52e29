/*
 * Drives the receivable jobs end to end on a note the payee holds: endorsement, discount,
 * withdrawal, payment-application status and sign-in records. Each test builds a fresh held or
 * endorsed note and reads the resulting states, and two tests also check what the bank server
 * recorded for the transaction in reserved3.
 */
package kd.ebg.note.banks.pab.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.exception.EBServiceException;

class ReceivableJobsTest extends BankJobs {

    /**
     * Prefix of the receivable job classes.
     */
    private static final String RECEIVABLE = "kd.ebg.note.banks.pab.dc.service.note.receivable.";

    /** A note the payee holds after an AT04 issue, keyed billId_transId_hldrId_msgId as the bank gave them. */
    private static JSONObject held() throws Exception {
        JSONObject registered = step(example("issue-auto.json"), null);
        JSONObject held = step(registered, "query");
        // The synced key gives the first pair of parts and the submit key gives the second pair;
        // they are interleaved. For example "B1_H1" and "T1_M1" become "B1_T1_H1_M1".
        String[] billIdHldrId = note(held).getString("bankRefKey").split("_");
        String[] transIdMsgId = note(registered).getString("bankRefKey").split("_");
        note(held).put("bankRefKey", billIdHldrId[0] + "_" + transIdMsgId[0] + "_" + billIdHldrId[1] + "_" + transIdMsgId[1]);
        return held;
    }

    private static JSONObject endorsed() throws Exception {
        // Endorses a freshly held note with the fields from holder.json.
        return step(held(), RECEIVABLE + "endorse.EndorseNoteReceivableImpl", example("holder.json"));
    }

    @Test
    void endorsementWaitsForTheEndorseeAndANoteNotHeldIsRefusedByTheLookup() throws Exception {
        // An endorsement stays SUBMITED with TF0302 until the endorsee signs.
        JSONObject synced = note(step(endorsed(), "query"));
        assertEquals("SUBMITED", synced.getString("paymentState"));
        assertEquals("TF0302", synced.getString("cirStatus"));

        // An account that does not hold the note makes the lookup fail, and the step throws with
        // the bank's message.
        JSONObject notHeld = example("holder.json");
        notHeld.put("drawerAccNo", "6009999999");
        EBServiceException refused = assertThrows(EBServiceException.class,
                () -> step(held(), RECEIVABLE + "endorse.EndorseNoteReceivableImpl", notHeld));
        assertEquals("银行返回不可操作。", refused.getMessage());
    }

    @Test
    void discountIsSignedByTheBankAtOnceAtTheConvertedRate() throws Exception {
        JSONObject fields = example("holder.json");
        // putAll lets any key in discount.json replace the same key from holder.json.
        fields.putAll(example("discount.json"));
        JSONObject discounting = step(held(), RECEIVABLE + "discount.DiscountNoteReceivableImpl", fields);
        assertEquals("SUCCESS", note(step(discounting, "query")).getString("paymentState"));
        // The bank server keeps each request by its transId, which the submit stored in reserved3.
        // The rate sent must be the hundredths-to-fraction form convertCentStr2Yuan gives, as
        // "3.65" gives "0.0365".
        JSONObject sent = bank.transaction(note(discounting).getString("reserved3")).getJSONObject("request");
        assertEquals("0.0365", sent.getJSONObject("discInfo").getString("discRate"));
    }

    @Test
    void withdrawalOfAWaitingEndorsementSucceedsAndAShortKeyIsRefused() throws Exception {
        // Withdrawing an endorsement that is still waiting succeeds and returns the note to
        // TF0301.
        JSONObject withdrawing = step(endorsed(), RECEIVABLE + "cancle.CancleNoteReceivableImpl", example("withdraw.json"));
        JSONObject synced = note(step(withdrawing, "query"));
        assertEquals("SUCCESS", synced.getString("paymentState"));
        assertEquals("TF0301", synced.getString("cirStatus"));

        JSONObject shortKey = held();
        // A three-part key is refused with an exception, and the withdrawal job fails.
        note(shortKey).put("bankRefKey", "B1_H1_T1");
        assertThrows(EBServiceException.class, () -> step(shortKey, RECEIVABLE + "cancle.CancleNoteReceivableImpl", example("withdraw.json")));
    }

    @Test
    void paymentApplicationStatusFollowsTheTransactionInReserved3() throws Exception {
        JSONObject synced = note(step(endorsed(), RECEIVABLE + "payment.QueryPaymentNoteReceivableImpl"));
        assertEquals("SUBMITED", synced.getString("paymentState"));
        // The bank server's status code "1" for that transaction matches the SUBMITED state.
        assertEquals("1", bank.transaction(synced.getString("reserved3")).getString("statusCode"));
    }

    @Test
    void signInRecordsAreThoseTheAccountWasAskedToSignWithSu01Reversed() throws Exception {
        JSONObject endorsed = endorsed();
        // While the endorsement waits, its sign-in record reads SUBMITED. Once it is withdrawn the
        // record reads FAIL, unless otherInfo is SU01, which reads it as SUCCESS.
        assertEquals("SUBMITED", note(step(endorsed, RECEIVABLE + "signin.QuerySigninNoteReceivableImpl", example("signin.json"))).getString("paymentState"));

        JSONObject withdrawn = step(endorsed, RECEIVABLE + "cancle.CancleNoteReceivableImpl", example("withdraw.json"));
        assertEquals("FAIL", note(step(withdrawn, RECEIVABLE + "signin.QuerySigninNoteReceivableImpl", example("signin.json"))).getString("paymentState"));
        JSONObject su01 = example("signin.json");
        su01.put("otherInfo", "SU01");
        assertEquals("SUCCESS", note(step(withdrawn, RECEIVABLE + "signin.QuerySigninNoteReceivableImpl", su01)).getString("paymentState"));
    }
}
