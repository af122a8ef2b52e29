/*
 * Builds and reads a one-note request that addresses a bill by the billId and hldrId held in the
 * note's bankRefKey. Its message layout matches the acceptance request except for the transNo
 * value and the reserved fields that parse fills. pack reads the first note, checks that the key
 * has at least two parts, and wraps the JSON body with business code P70104. parse fails every
 * note on a non-success return code. Otherwise it stores the transaction id, holder id and a
 * four-part bankRefKey on the note and marks it submitted. Outcome tracking goes through
 * QueryReceivePayableImpl.
 */
package kd.ebg.note.banks.pab.dc.service.note.payable.receive;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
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

public class ReceivePayableImpl extends AbstractNotePayableImpl {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryReceivePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "P70104";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Returns false for every note.
        return false;
    }

    @Override
    public String pack(BankNotePayableRequest bankNotePayableRequest, String pageTag) {
        JSONObject root = new JSONObject();
        JSONObject requestDto = new JSONObject();
        requestDto.put("dataSource","1");
        // An empty note list throws IndexOutOfBoundsException here.
        NotePayableInfo info = bankNotePayableRequest.getNotePayableInfoList().get(0);
        requestDto.put("batchNumber", info.getBankBatchSeqId());
        requestDto.put("operCode","OC00");
        // This put replaces the batch sequence id put under the same key above, so the generated
        // 16-digit sequence is what gets sent.
        requestDto.put("batchNumber", Sequence.gen16NumSequence());

        // bankRefKey保存格式为: billId_hldrId 或 billId_hldrId_transId_msgId
        String billId_hldrId = info.getBankRefKey();
        // "B1_H1" and "B1_H1_T1_M1" both give at least two parts. Only the first two, billId and
        // hldrId, are used below.
        String [] bankRefKey = billId_hldrId.split("_");
        // A key with fewer than two parts cannot address a bill, so the request is refused with a
        // service exception.
        if (bankRefKey.length < 2){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("撤销bankRefKey不满足条件，无法处理。", "ReceivePayableImpl_0", "ebg-note-banks-pab-dc"));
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
        object.put("transAmt",info.getAmount().toString());
        // The transNo value sent here is the one field that differs from the acceptance request
        // body.
        object.put("transNo","NES.003.20.00P");
        object.put("reserveFlag","0");
        // The JSON body is wrapped under the same code that getBizCode returns.
        return PackerUtil.getPackerResult(root.toJSONString(),"P70104");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String rspStr) {
        List<NotePayableInfo> infos = bankNotePayableRequest.getNotePayableInfoList();
        JSONObject retData = ParserUtil.getJsonRoot(rspStr);
        String retCode = retData.getString("retCode");
        // Only "000000" counts as success. Any other code puts every note in FAIL with the bank's
        // code and message.
        if(!"000000".equals(retCode)){
            String retMsg = retData.getString("retMsg");
            EBGNotePayableUtils.setPaymentState(infos,PaymentState.FAIL,retCode,retMsg);
        }else {
            JSONObject content = retData.getJSONObject("retData");
            JSONArray list = content.getJSONArray("list");
            for(int i = 0;i< list.size();i++){
                JSONObject object = (JSONObject)list.get(i);
                // Every list entry is applied to the first note, the one pack sent.
                NotePayableInfo info = infos.get(0);
                if(info != null){
                    String billId = object.getString("billId");
                    String hldrId = object.getString("hldrId");
                    String transId = object.getString("transId");
                    String msgId = object.getString("msgId");
                    if (StringUtils.isEmpty(billId) || StringUtils.isEmpty(hldrId)) {
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, retCode,
                                ResManager.loadKDString("银行返回数据不全，无法同步交易结果，请线下确认。", "ReceivePayableImpl_1", "ebg-note-banks-pab-dc"));
                        // Unlike the acceptance parse, this returns at once, so any later list
                        // entries are not applied to the note.
                        return infos;
                    }
                    // reserved3 keeps the transaction id and reserved4 keeps the holder id. The
                    // billId is kept only inside bankRefKey.
                    info.setReserved3(transId);
                    info.setReserved4(hldrId);
                    // For example, B1, H1, T1 and M1 give "B1_H1_T1_M1". Null parts appear as
                    // "null".
                    info.setBankRefKey(billId + '_' + hldrId + '_' + transId + '_' + msgId);
                    // SUBMITED with an empty code records only that the bank took the request.
                    EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "", ResManager.loadKDString("提交银行成功", "ReceivePayableImpl_2", "ebg-note-banks-pab-dc"));
                }
            }
        }
        return infos;
    }
}
