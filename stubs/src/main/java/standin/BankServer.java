package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in of the bank's direct-connect front end: a small HTTP server on this machine that keeps
 * notes and transactions in memory, without persistence, and answers the plug-in's requests from
 * them. A request is the fixed-width header (encoding code at byte 6, body length in bytes 30-39,
 * trade code from byte 40: six bytes, or more where a longer code, such as PICE070110, widens the
 * header) followed by the JSON body; the reply has the same header with return code 000000, then
 * {"retCode","retMsg","retData"}. A request it cannot serve gets another retCode
 * and a retMsg saying why.
 *
 * Usage: BankServer &lt;port&gt;
 */
public class BankServer {

    private static final String[] CHARSETS = {"GBK", "UTF-8", "UNICODE", "ISO-8859-1"};
    private static final String REFUSED = "EBK001";
    private static final int HEADER_LENGTH = 222;
    /** The note fields an issue request gives, under the names the replies use. */
    private static final String[] ISSUE_FIELDS = {"billType", "billMoney", "remitDt", "dueDt", "drwrName", "drwrAcctNo",
            "drwrBankNo", "pyeeName", "pyeeAcctNo", "pyeeBankNo", "acptName", "acptAcctNo", "acptBankNo",
            "isAllowSplitBill", "banEndrsmtMark"};

    /** A note: the fields its replies carry (hldrId among them), its holder and its completed transfers. */
    static class Note {
        final JSONObject fields = new JSONObject(true);
        String holder;
        String holderName;
        String holderBankNo;
        final List<JSONObject> transfers = new ArrayList<>();

        String get(String key) {
            return fields.getString(key);
        }
    }

    /** A transaction on a note, between its applicant and the counterparty who is to sign. */
    static class Trans {
        final JSONObject fields = new JSONObject(true);
        final Note note;
        final String applicant;
        final String counterparty;
        final JSONObject request;

        Trans(Note note, String applicant, String counterparty, JSONObject request) {
            this.note = note;
            this.applicant = applicant;
            this.counterparty = counterparty;
            this.request = request;
        }

        void status(String statusCode, String transBusiStatus, String transBusiStatusCn) {
            fields.put("statusCode", statusCode);
            fields.put("transBusiStatus", transBusiStatus);
            fields.put("transBusiStatusCn", transBusiStatusCn);
        }

        boolean waiting() {
            return "1".equals(fields.getString("statusCode"));
        }

        /** The transaction with its note's current fields. */
        JSONObject row() {
            JSONObject row = new JSONObject(true);
            row.putAll(note.fields);
            row.putAll(fields);
            return row;
        }
    }

    /** A request the bank does not serve, with the reason. */
    static class Refused extends RuntimeException {
        Refused(String reason) {
            super(reason);
        }
    }

    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final List<Trans> transactions = new ArrayList<>();
    private long lastId;
    private final HttpServer server;

    public BankServer(int port) throws IOException {
        // without it every small reply waits on the client's delayed acknowledgement
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BankServer bank = new BankServer(Integer.parseInt(args[0]));
        System.out.println("bank stand-in listening on port " + bank.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The transaction with this transId, as the bank keeps it. */
    public synchronized JSONObject transaction(String transId) {
        for (Trans trans : transactions) {
            if (trans.fields.getString("transId").equals(transId)) {
                JSONObject kept = trans.row();
                kept.put("request", trans.request);
                return kept;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] request = readAll(exchange.getRequestBody());
        Charset charset = Charset.forName(CHARSETS[Integer.parseInt(ascii(request, 6, 2)) - 1]);
        int length = Integer.parseInt(ascii(request, 30, 10));
        int headerLength = request.length - length;
        int widening = headerLength - HEADER_LENGTH;
        String tradeCode = ascii(request, 40, 6 + widening);
        JSONObject reply;
        synchronized (this) {
            try {
                JSONObject body = JSON.parseObject(new String(request, headerLength, length, charset));
                reply = ok(answer(tradeCode, body.getJSONObject("requestDto"), body.getJSONObject("pageInfo")));
            } catch (Refused e) {
                reply = new JSONObject(true);
                reply.put("retCode", REFUSED);
                reply.put("retMsg", e.getMessage());
            }
        }
        byte[] replyBody = reply.toJSONString().getBytes(charset);
        byte[] header = Arrays.copyOf(request, headerLength);
        System.arraycopy(String.format("%010d", replyBody.length).getBytes(StandardCharsets.US_ASCII), 0, header, 30, 10);
        System.arraycopy("000000".getBytes(StandardCharsets.US_ASCII), 0, header, 87 + widening, 6);
        exchange.sendResponseHeaders(200, header.length + replyBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(header);
            out.write(replyBody);
        }
    }

    private JSONObject answer(String tradeCode, JSONObject dto, JSONObject pageInfo) {
        switch (tradeCode) {
            case "P70101":
                return issue(dto);
            case "P70102":
                return operable(dto);
            case "P70104":
                return submit(dto);
            case "P70106":
                return withdraw(dto);
            case "P70103":
                return awaiting(dto, pageInfo);
            case "P70108":
                return holdings(dto, pageInfo);
            case "P70109":
                return transactions(dto, pageInfo);
            case "P70111":
                return page(byBillNo(dto).transfers, pageInfo);
            case "PICE070110":
                return byBillNo(dto).fields;
            default:
                throw new Refused("unknown transaction " + tradeCode);
        }
    }

    /** P70101: one new, not yet registered note per reqInfoList row, held by its drawer. */
    private JSONObject issue(JSONObject dto) {
        JSONArray rows = dto.getJSONArray("reqInfoList");
        for (Object row : rows) {
            BigDecimal money = ((JSONObject) row).getBigDecimal("billMoney");
            if (money == null || money.signum() <= 0) {
                throw new Refused("billMoney must be above zero");
            }
        }
        JSONArray list = new JSONArray();
        for (Object item : rows) {
            JSONObject row = (JSONObject) item;
            Note note = new Note();
            note.fields.put("billId", "B" + nextId());
            note.fields.put("billNo", "5" + today() + String.format("%021d", nextId()));
            for (String key : ISSUE_FIELDS) {
                note.fields.put(key, row.get(key));
            }
            note.fields.put("billRangeStart", "1");
            note.fields.put("billRangeEnd", row.getBigDecimal("billMoney").movePointRight(2).toBigInteger().toString());
            hold(note, row.getString("drwrAcctNo"), row.getString("drwrName"), row.getString("drwrBankNo"));
            notes.put(note.get("billId"), note);
            JSONObject reply = ids(note);
            reply.put("txlFlowNo", row.getString("txlFlowNo"));
            list.add(reply);
        }
        return listOf(list);
    }

    /** P70104: a step on a note that the applicant holds, chosen by transNo. */
    private JSONObject submit(JSONObject dto) {
        JSONArray list = new JSONArray();
        for (Object item : dto.getJSONArray("reqInfoList")) {
            JSONObject row = (JSONObject) item;
            String applicant = row.getString("applAcctNo");
            Note note = notes.get(row.getString("billId"));
            if (note == null) {
                throw new Refused("no note " + row.getString("billId"));
            }
            if (!Objects.equals(note.holder, applicant) || !Objects.equals(note.get("hldrId"), row.getString("hldrId"))) {
                throw new Refused("note " + note.get("billId") + " is not held by " + applicant + " under " + row.getString("hldrId"));
            }
            Trans trans;
            String transNo = row.getString("transNo");
            switch (transNo) {
                case "NES.001.20.00P":
                    need(note, null, null);
                    trans = open(note, applicant, note.get("pyeeAcctNo"), row);
                    String autoType = row.getString("drwrAutoType");
                    state(note, "AT00".equals(autoType) ? "CS01" : "CS02", "TF0101");
                    if ("AT04".equals(autoType)) {
                        state(note, "CS03", "TF0301");
                        transfer(note, note.get("pyeeAcctNo"), note.get("pyeeName"), note.get("pyeeBankNo"));
                    }
                    signed(trans);
                    break;
                case "NES.002.20.00P":
                    need(note, "CS01", "TF0101");
                    trans = open(note, applicant, note.get("acptAcctNo"), row);
                    if ("AC01".equals(note.get("billType"))) {
                        state(note, "CS02", "TF0101");
                        signed(trans);
                    } else {
                        waiting(note, trans);
                    }
                    break;
                case "NES.003.20.00P":
                    need(note, "CS02", "TF0101");
                    trans = open(note, applicant, note.get("pyeeAcctNo"), row);
                    waiting(note, trans);
                    break;
                case "NES.006.20.00P":
                    need(note, "CS03", "TF0301");
                    trans = open(note, applicant, row.getJSONObject("endrsmtInfo").getString("endrseeAcctNo"), row);
                    waiting(note, trans);
                    break;
                case "NES.007.20.00P":
                    need(note, "CS03", "TF0301");
                    JSONObject discInfo = row.getJSONObject("discInfo");
                    trans = open(note, applicant, discInfo.getString("toBankNo"), row);
                    transfer(note, discInfo.getString("toBankNo"), discInfo.getString("toBankName"), discInfo.getString("toBankNo"));
                    signed(trans);
                    break;
                case "NES.014.20.00P":
                    need(note, "CS01", "TF0101");
                    trans = open(note, applicant, null, row);
                    trans.status("2", "TBS33", "已撤回");
                    note.holder = null;
                    break;
                default:
                    throw new Refused("unknown transNo " + transNo);
            }
            list.add(reply(trans));
        }
        return listOf(list);
    }

    /** P70102: the applicant's circulating notes among reqBillList, by billId and billNo when sent. */
    private JSONObject operable(JSONObject dto) {
        JSONArray list = new JSONArray();
        for (Object item : dto.getJSONArray("reqBillList")) {
            JSONObject query = (JSONObject) item;
            Note note = notes.get(query.getString("billId"));
            String billNo = query.getString("billNo");
            if (note != null && Objects.equals(note.holder, dto.getString("applAcctNo"))
                    && "CS03".equals(note.get("billStatus")) && "TF0301".equals(note.get("cirStatus"))
                    && (billNo == null || billNo.equals(note.get("billNo")))) {
                JSONObject row = ids(note);
                row.put("billNo", note.get("billNo"));
                list.add(row);
            }
        }
        return listOf(list);
    }

    /** P70106: withdraws the applicant's waiting transaction named by transId and msgId. */
    private JSONObject withdraw(JSONObject dto) {
        JSONArray list = new JSONArray();
        for (Object item : dto.getJSONArray("reqInfoList")) {
            JSONObject row = (JSONObject) item;
            Trans trans = null;
            for (Trans candidate : transactions) {
                if (candidate.fields.getString("transId").equals(row.getString("transId"))
                        && candidate.fields.getString("msgId").equals(row.getString("msgId"))) {
                    trans = candidate;
                }
            }
            if (trans == null || !Objects.equals(trans.applicant, row.getString("applAcctNo")) || !trans.waiting()) {
                throw new Refused("no waiting transaction " + row.getString("transId") + " of " + row.getString("applAcctNo"));
            }
            trans.status("3", "TBS33", "已撤回");
            trans.fields.put("errorMsg", "withdrawn by the applicant");
            trans.note.fields.put("cirStatus", "CS03".equals(trans.note.get("billStatus")) ? "TF0301" : "TF0101");
            list.add(reply(trans));
        }
        return listOf(list);
    }

    /** The note's billId and its current hldrId. */
    private static JSONObject ids(Note note) {
        JSONObject ids = new JSONObject(true);
        ids.put("billId", note.get("billId"));
        ids.put("hldrId", note.get("hldrId"));
        return ids;
    }

    private static JSONObject reply(Trans trans) {
        JSONObject reply = ids(trans.note);
        reply.put("transId", trans.fields.getString("transId"));
        reply.put("msgId", trans.fields.getString("msgId"));
        return reply;
    }

    /**
     * P70109: the transaction transId, or the transactions of billNo, that the account applied for
     * (transType 1) or was asked to sign (transType 2).
     */
    private JSONObject transactions(JSONObject dto, JSONObject pageInfo) {
        String transId = dto.getString("transId");
        String billNo = dto.getString("billNo");
        boolean toSign = "2".equals(dto.getString("transType"));
        List<JSONObject> rows = new ArrayList<>();
        for (Trans trans : transactions) {
            boolean named = transId != null ? transId.equals(trans.fields.getString("transId"))
                    : billNo != null && billNo.equals(trans.note.get("billNo"));
            if (named && Objects.equals(dto.getString("applAcctNo"), toSign ? trans.counterparty : trans.applicant)) {
                rows.add(trans.row());
            }
        }
        return page(rows, pageInfo);
    }

    /** P70103: the notes waiting for the account's signature on transactions of transNo. */
    private JSONObject awaiting(JSONObject dto, JSONObject pageInfo) {
        List<JSONObject> rows = new ArrayList<>();
        for (Trans trans : transactions) {
            if (trans.waiting() && Objects.equals(trans.counterparty, dto.getString("applAcctNo"))
                    && trans.fields.getString("transNo").equals(dto.getString("transNo"))) {
                JSONObject row = trans.row();
                row.put("transFromName", trans.note.holderName);
                row.put("transFromAcctNo", trans.applicant);
                row.put("transFromBankNo", trans.note.holderBankNo);
                rows.add(row);
            }
        }
        return page(rows, pageInfo);
    }

    /**
     * P70108: the notes the account holds, with their last transaction, by billNo and by the range
     * bounds when sent; bounds of "0" stand for no sub-range.
     */
    private JSONObject holdings(JSONObject dto, JSONObject pageInfo) {
        List<JSONObject> rows = new ArrayList<>();
        String billNo = dto.getString("billNo");
        for (Note note : notes.values()) {
            if (Objects.equals(note.holder, dto.getString("applAcctNo")) && (billNo == null || billNo.equals(note.get("billNo")))
                    && within(note.get("billRangeStart"), dto.getString("minBillRangeStart"), dto.getString("maxBillRangeStart"))
                    && within(note.get("billRangeEnd"), dto.getString("minBillRangeEnd"), dto.getString("maxBillRangeEnd"))) {
                JSONObject row = new JSONObject(true);
                for (Trans trans : transactions) {
                    if (trans.note == note) {
                        row = trans.row();
                    }
                }
                row.putAll(note.fields);
                rows.add(row);
            }
        }
        return page(rows, pageInfo);
    }

    private static boolean within(String value, String min, String max) {
        long number = Long.parseLong(value);
        return (min == null || "0".equals(min) || number >= Long.parseLong(min))
                && (max == null || "0".equals(max) || number <= Long.parseLong(max));
    }

    /** The note of billNo whose range is the one sent. */
    private Note byBillNo(JSONObject dto) {
        for (Note note : notes.values()) {
            if (note.get("billNo").equals(dto.getString("billNo"))
                    && within(note.get("billRangeStart"), dto.getString("billRangeStart"), dto.getString("billRangeStart"))
                    && within(note.get("billRangeEnd"), dto.getString("billRangeEnd"), dto.getString("billRangeEnd"))) {
                return note;
            }
        }
        throw new Refused("no note " + dto.getString("billNo") + " in that range");
    }

    private void need(Note note, String billStatus, String cirStatus) {
        if (!Objects.equals(billStatus, note.get("billStatus")) || !Objects.equals(cirStatus, note.get("cirStatus"))) {
            throw new Refused("note " + note.get("billId") + " is " + note.get("billStatus") + "/" + note.get("cirStatus")
                    + ", the step needs " + billStatus + "/" + cirStatus);
        }
    }

    private static void state(Note note, String billStatus, String cirStatus) {
        note.fields.put("billStatus", billStatus);
        note.fields.put("cirStatus", cirStatus);
    }

    private Trans open(Note note, String applicant, String counterparty, JSONObject request) {
        Trans trans = new Trans(note, applicant, counterparty, request);
        trans.fields.put("transId", String.valueOf(nextId()));
        trans.fields.put("msgId", "M" + nextId());
        trans.fields.put("transNo", request.getString("transNo"));
        transactions.add(trans);
        return trans;
    }

    private static void signed(Trans trans) {
        trans.status("2", "TBS23", "已签收");
    }

    private static void waiting(Note note, Trans trans) {
        note.fields.put("cirStatus", "TF0302");
        trans.status("1", "TBS12", "待签收");
    }

    /** A completed transfer: the note passes to a new holder under a new hldrId. */
    private void transfer(Note note, String acct, String name, String bankNo) {
        JSONObject side = new JSONObject(true);
        side.put("transFromName", note.holderName);
        side.put("transToName", name);
        side.put("signDt", today());
        note.transfers.add(side);
        hold(note, acct, name, bankNo);
    }

    private void hold(Note note, String acct, String name, String bankNo) {
        note.holder = acct;
        note.holderName = name;
        note.holderBankNo = bankNo;
        note.fields.put("hldrId", "H" + nextId());
    }

    private static JSONObject page(List<JSONObject> rows, JSONObject pageInfo) {
        int pageNo = pageInfo == null ? 1 : pageInfo.getIntValue("pageNo");
        int pageSize = pageInfo == null ? 100 : pageInfo.getIntValue("pageSize");
        JSONObject info = new JSONObject(true);
        info.put("pageNo", pageNo);
        info.put("pageSize", pageSize);
        info.put("pageCount", (rows.size() + pageSize - 1) / pageSize);
        info.put("count", rows.size());
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        JSONObject data = listOf(new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + pageSize)))));
        data.put("pageInfo", info);
        return data;
    }

    private static JSONObject listOf(JSONArray list) {
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return data;
    }

    private static JSONObject ok(JSONObject retData) {
        JSONObject reply = new JSONObject(true);
        reply.put("retCode", "000000");
        reply.put("retMsg", "success");
        reply.put("retData", retData);
        return reply;
    }

    private long nextId() {
        return ++lastId;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String ascii(byte[] bytes, int from, int length) {
        return new String(bytes, from, length, StandardCharsets.US_ASCII).trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
