/*
 * Revokes an issued draft with the bank. pack builds a P70104 request with trade code
 * NES.014.20.00P for the single note, taking billId and hldrId from the note's bankRefKey. parse
 * maps the reply's ids and transId back onto that note and rewrites bankRefKey in the same
 * billId_hldrId form. The outcome is followed up through QueryNotePayableImpl.
 */
package kd.ebg.note.banks.pab.dc.service.note.payable.revocation;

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

public class NotePayableImpl extends AbstractNotePayableImpl {


    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // Each request carries one note; pack reads infos[0] and parse applies every reply entry
        // to infos.get(0).
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        //银行的接口交易码
        return "P70104";
    }

    @Override
    public String getBizDesc() {
        //银行的接口交易描述
        return "P70104";
    }

    /**
     * 票据的数据判断，本银行适配的票据范围
     * 返回 true 代表  notePayableInfo 是本银行适配的
     * 返回 false 代表 notePayableInfo 是不是本银行适配的
     */
    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    /**
     * 封装报文
     */
    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {

        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
        JSONObject root = new JSONObject();

        JSONObject requestDto = new JSONObject();
        root.put("requestDto", requestDto);

        // 传值 1
        requestDto.put("dataSource", "1");
        NotePayableInfo info = infos[0];
        requestDto.put("batchNumber", info.getBankBatchSeqId());

        requestDto.put("operCode", "OC00");
        // This second put replaces the note's bank batch id written above, so the request carries
        // a newly generated sequence as its batchNumber.
        requestDto.put("batchNumber", Sequence.gen16NumSequence());


        // The key is split on every underscore and only the first two parts are used: "B1_H1"
        // gives billId B1 and hldrId H1. A key without an underscore fails with a service
        // exception before the entry list is built, and a null key throws on split.
        String billId_hldrId = info.getBankRefKey();
        String[] bankRefKey = billId_hldrId.split("_");
        if (bankRefKey.length < 2) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("撤销bankRefKey不满足条件，无法处理", "NotePayableImpl_0", "ebg-note-banks-pab-dc", new Object[0]));
        }

        JSONArray reqInfoList = new JSONArray();
        requestDto.put("reqInfoList", reqInfoList);
        JSONObject object = new JSONObject();
        reqInfoList.add(object);
        object.put("applAcctNo", info.getDrawerAccNo());
        object.put("applBankNo", info.getDrawerBankCnaps());
        object.put("billId", bankRefKey[0]);
        object.put("hldrId", bankRefKey[1]);
        object.put("transAmt", info.getAmount().toString());
        object.put("transNo", "NES.014.20.00P"); // 交易码
        // reserveFlag "0" matches the value sent by the issuing confirmation.
        object.put("reserveFlag", "0");


        return PackerUtil.getPackerResult(root.toJSONString(), "P70104");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String rspStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();


        //解析返回报文
        JSONObject retData = ParserUtil.getJsonRoot(rspStr);

        //解析返回码和返回信息
        String retCode = retData.getString("retCode");
        // Any retCode other than 000000 marks every note in the request FAIL with the bank's code
        // and message, without reading retData.
        if (!"000000".equals(retCode)) {
            String retMsg = retData.getString("retMsg");
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, retCode, retMsg);
        } else {

            JSONObject content = retData.getJSONObject("retData");
            JSONArray list = content.getJSONArray("list");
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = (JSONObject) list.get(i);
                // Each entry is applied to the first note whatever ids it carries, so with several
                // complete entries the last one's values are kept.
                NotePayableInfo info = infos.get(0);
                if (info != null) {
                    String billId = object.getString("billId");
                    String hldrId = object.getString("hldrId");
                    String transId = object.getString("transId");

                    // If either id is missing, the note becomes UNKNOWN and parse returns at once,
                    // so any remaining entries are not processed.
                    if (StringUtils.isEmpty(billId) || StringUtils.isEmpty(hldrId)) {
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, retCode, ResManager.loadKDString("银行返回数据不全，无法同步交易结果，请线下确认", "NotePayableImpl_1", "ebg-note-banks-pab-dc", new Object[0]));
                        return infos;
                    }

                    info.setReserved1(billId);
                    info.setReserved2(hldrId);
                    info.setReserved3(transId);
                    // bankRefKey is rebuilt as billId_hldrId, the same form pack splits, and
                    // transId is kept separately in reserved3.
                    info.setBankRefKey(billId + "_" + hldrId);

                    EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "", ResManager.loadKDString("提交银企成功","NotePayableImpl_2", "ebg-note-banks-pab-dc", new Object[0]));
                }

            }
        }

        return infos;
    }

}
