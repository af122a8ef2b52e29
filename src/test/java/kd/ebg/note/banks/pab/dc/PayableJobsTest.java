/*
 * Drives the payable jobs end to end against the bank server: issue, acceptance, receipt and
 * revocation. Each job is submitted and then synced with a "query" step, and the test checks the
 * payment, note and circulation states that the sync reports.
 */
package kd.ebg.note.banks.pab.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class PayableJobsTest extends BankJobs {

    @Test
    void issueSyncsToSuccessAndTheAutoFlowEndsWithThePayeeHolding() throws Exception {
        JSONObject input = example("issue.json");
        // A second copy with its own seq id and draft type AC02 makes one submission carry two
        // notes. Both must sync to SUCCESS and CS01, each with a two-part key.
        JSONObject second = (JSONObject) note(input).clone();
        second.put("bankDetailSeqId", "DS0002");
        second.put("draftType", "AC02");
        input.getJSONArray("notes").add(second);
        JSONObject synced = step(step(input, null), "query");
        assertEquals(2, synced.getJSONArray("notes").size());
        for (Object note : synced.getJSONArray("notes")) {
            JSONObject manual = (JSONObject) note;
            assertEquals("SUCCESS", manual.getString("paymentState"));
            assertEquals("CS01", manual.getString("noteStatus"));
            assertEquals(2, manual.getString("bankRefKey").split("_").length);
        }

        // With the auto flags of issue-auto.json, one submit-and-sync carries the note all the way
        // to CS03 and TF0301.
        JSONObject auto = note(step(step(example("issue-auto.json"), null), "query"));
        assertEquals("SUCCESS", auto.getString("paymentState"));
        assertEquals("CS03", auto.getString("noteStatus"));
        assertEquals("TF0301", auto.getString("cirStatus"));

        // A zero amount is refused when submitted: the note is FAIL with the bank's message,
        // without any query.
        JSONObject zero = example("issue.json");
        note(zero).put("amount", 0);
        JSONObject refused = note(step(zero, null));
        assertEquals("FAIL", refused.getString("paymentState"));
        assertEquals("billMoney must be above zero", refused.getString("bankStatusMsg"));
    }

    @Test
    void acceptanceIsSignedAtOnceForAc01AndWaitsForAc02() throws Exception {
        // An AC01 acceptance is signed at once and succeeds on its first sync. An AC02 one stays
        // SUBMITED with TF0302 while it waits.
        JSONObject bankDraft = step(issued("AC01", "0"), PAYABLE + "accept.AcceptNotePayableImpl");
        assertEquals("SUCCESS", note(step(bankDraft, "query")).getString("paymentState"));

        JSONObject commercialDraft = step(issued("AC02", "0"), PAYABLE + "accept.AcceptNotePayableImpl");
        JSONObject synced = note(step(commercialDraft, "query"));
        assertEquals("SUBMITED", synced.getString("paymentState"));
        assertEquals("TF0302", synced.getString("cirStatus"));
    }

    @Test
    void receiptWaitsForThePayee() throws Exception {
        // A receipt offered on an accepted AC01 note stays SUBMITED at CS02 until the payee signs.
        JSONObject accepted = step(step(issued("AC01", "0"), PAYABLE + "accept.AcceptNotePayableImpl"), "query");
        JSONObject received = step(accepted, PAYABLE + "receive.ReceivePayableImpl");
        JSONObject synced = note(step(received, "query"));
        assertEquals("SUBMITED", synced.getString("paymentState"));
        assertEquals("CS02", synced.getString("noteStatus"));
    }

    @Test
    void revocationSucceedsOnARegisteredNoteAndIsRefusedOnAnAcceptedOne() throws Exception {
        // Revoking a note that is only registered succeeds; revoking one that has already been
        // accepted fails as soon as it is submitted.
        JSONObject revoked = step(issued("AC02", "0"), PAYABLE + "revocation.NotePayableImpl");
        assertEquals("SUCCESS", note(step(revoked, "query")).getString("paymentState"));

        JSONObject accepted = step(step(issued("AC01", "0"), PAYABLE + "accept.AcceptNotePayableImpl"), "query");
        assertEquals("FAIL", note(step(accepted, PAYABLE + "revocation.NotePayableImpl")).getString("paymentState"));
    }
}
