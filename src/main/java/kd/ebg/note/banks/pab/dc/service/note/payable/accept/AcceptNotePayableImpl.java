/*
 * Builds and reads the bank's prompt-acceptance request for one payable note. pack takes the first
 * note of the request, splits its bankRefKey to get the bill and holder ids, and wraps the JSON
 * body through PackerUtil. parse maps the bank's return code either to FAIL for every note or, on
 * success, writes the returned bill, holder, transaction and message ids back onto the note and
 * marks it submitted. The final outcome is then followed through QueryAcceptNotePayableImpl, the
 * default query class. pack reads only the first two parts of bankRefKey, so it accepts both the
 * two-part key and the four-part key that parse writes.
 */
package kd.ebg.note.banks.pab.dc.service.note.payable.accept;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

public class AcceptNotePayableImpl  extends AbstractNotePayableImpl {
    @Override
    public long getBankInterval() {
        // No wait between bank calls is requested.
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per request, matching pack and parse, which only ever touch the first note.
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryAcceptNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P70101";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("提示承兑 (P70101)", "AcceptNotePayableImpl_0", "ebg-note-banks-pab-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every request built here is posted to this servlet path on the configured connection.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Returns true for every note, so no note is turned away by this check.
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
        JSONObject root = new JSONObject();
        JSONObject requestDto = new JSONObject();
        requestDto.put("dataSource","1");
        // An empty request has no element 0 and throws ArrayIndexOutOfBoundsException here.
        NotePayableInfo info = infos[0];
        requestDto.put("batchNumber", info.getBankBatchSeqId());
        requestDto.put("operCode","OC00");
        // This put uses the same key as the one above and replaces it, so the batchNumber sent is
        // this freshly generated 16-digit sequence.
        requestDto.put("batchNumber", Sequence.gen16NumSequence());

        // bankRefKey保存格式为: billId_hldrId 或 billId_hldrId_transId_msgId
        String billId_hldrId = info.getBankRefKey();
        // For example, "B1_H1" splits into ["B1","H1"] and "B1_H1_T1_M1" into four parts, of which
        // only the first two are used. A null key throws NullPointerException here.
        String [] bankRefKey = billId_hldrId.split("_");
        // A key without an underscore gives a single part and cannot address a bill, so the note
        // is rejected before anything is sent.
        if (bankRefKey.length < 2){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("bankRefKey不满足条件，无法处理。", "AcceptNotePayableImpl_3", "ebg-note-banks-pab-dc"));
        }
        root.put("requestDto",requestDto);
        JSONArray reqInfoList = new JSONArray();
        requestDto.put("reqInfoList",reqInfoList);
        JSONObject object = new JSONObject();
        reqInfoList.add(object);
        object.put("applAcctNo",info.getDrawerAccNo());
        object.put("applBankNo",info.getDrawerBankCnaps());
        object.put("billId",bankRefKey[0]);
        object.put("hldrId",bankRefKey[1]);
        // The amount is sent as its toString text.
        object.put("transAmt",info.getAmount().toString());
        object.put("transNo","NES.002.20.00P");
        object.put("reserveFlag","0");

        return PackerUtil.getPackerResult(root.toJSONString(),"P70104");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String rspStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        JSONObject retData = ParserUtil.getJsonRoot(rspStr);
        // "000000" is the only return code treated as success.
        String retCode = retData.getString("retCode");
        if (!"000000".equals(retCode)){
            String retMsg = retData.getString("retMsg");
            // Any other code fails every note in the request with the bank's code and message.
            EBGNotePayableUtils.setPaymentState(infos,PaymentState.FAIL,retCode,retMsg);
        } else {
            JSONObject content = retData.getJSONObject("retData");
            JSONArray list = content.getJSONArray("list");
            // Each list entry is applied to the first note. With a batch size of one, that note is
            // the only one in the request.
            for(int i = 0;i< list.size();i++){
                JSONObject object = (JSONObject)list.get(i);
                NotePayableInfo info = infos.get(0);
                if (info != null){
                    String billId = object.getString("billId");
                    String hldrId = object.getString("hldrId");
                    String transId = object.getString("transId");
                    String msgId = object.getString("msgId");
                    // Without both ids there is no key to track the bill later, so the note
                    // becomes UNKNOWN and the bank's message asks for an offline check.
                    if (StringUtils.isEmpty(billId) || StringUtils.isEmpty(hldrId)){
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN,retCode,
                                ResManager.loadKDString("银行返回数据不全，无法同步交易结果，请线下确认","AcceptNotePayableImpl_5", "ebg-note-banks-pab-dc"));
                    } else {
                        info.setReserved1(billId);
                        info.setReserved2(hldrId);
                        info.setReserved3(transId);
                        // For example, B1, H1, T1 and M1 give "B1_H1_T1_M1". A null transId or
                        // msgId is appended as the text "null".
                        info.setBankRefKey(billId + '_' + hldrId + '_' + transId + '_' + msgId);
                        // SUBMITED with an empty code marks only that the bank took the request.
                        // The final state comes from the query class.
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED,"",ResManager.loadKDString("提交银企成功","AcceptNotePayableImpl_4", "ebg-note-banks-pab-dc"));
                    }
                }
            }
        }
        return infos;
    }
}
