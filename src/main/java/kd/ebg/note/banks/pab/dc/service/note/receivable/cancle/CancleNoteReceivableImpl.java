/*
 * Submits P70106 withdrawal requests for receivable notes and reads the bank's answer. pack builds
 * one reqInfoList entry per note in the request, taking transId and msgId from the third and
 * fourth underscore-separated parts of each bankRefKey, and wraps the JSON through PackerUtil.
 * parse passes the reply to ParserUtil.parsePay together with the request's notes. Follow-up
 * status checks go to QueryCancleNoteReceivableImpl.
 */
package kd.ebg.note.banks.pab.dc.service.note.receivable.cancle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class CancleNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(CancleNoteReceivableImpl.class);

    /**
     * No wait is requested between bank calls.
     */
    @Override
    public long getBankInterval() {
        return 0;
    }

    /**
     * The batch size is one note, although pack would place every note it is given into
     * reqInfoList.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryCancleNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P70106";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("应收票据申请撤回(P70106)", "CancleNoteReceivableImpl_0",
                "ebg-note-banks-pab-dc", new Object[0]);
    }

    /**
     * Every note is accepted, so this implementation is chosen whatever the note contains.
     */
    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo[] receivableInfos = request.getNotePayableInfosAsArray();
        JSONObject root = new JSONObject();
        JSONObject requestDto = new JSONObject();
        requestDto.put("dataSource", "1");
        root.put("requestDto", requestDto);
        JSONArray reqInfoList = new JSONArray();
        requestDto.put("reqInfoList", reqInfoList);
        for (int i = 0; i < receivableInfos.length; i++) {
            NoteReceivableInfo info = receivableInfos[i];
            JSONObject object = new JSONObject();
            reqInfoList.add(object);
            object.put("applAcctNo", info.getDrawerAccNo());
            String billId_hldrId = info.getBankRefKey();
            // A null or empty key stops the whole batch before anything is sent.
            if (StringUtils.isEmpty(billId_hldrId)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("bankRefKey不满足条件，无法处理。",
                        "CancleNoteReceivableImpl_3",
                        "ebg-note-banks-pab-dc", new Object[0]));
            }
            String[] bankRefKey = billId_hldrId.split("_");
            // A key with fewer than four parts is rejected: A_B_T_M gives transId T and msgId M,
            // while A_B_T fails. Because split drops trailing empty strings, A_B_T_ also fails.
            if (bankRefKey.length < 4){
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("撤销bankRefKey不满足条件，无法处理",
                        "CancleNoteReceivableImpl_4", "ebg-note-banks-pab-dc", new Object[0]));
            }
            object.put("transId", bankRefKey[2]);
            object.put("msgId", bankRefKey[3]);
            object.put("reserveFlag", "0");
            object.put("rmrkByPropsr", info.getExplanation());
        }
        return PackerUtil.getPackerResult(root.toJSONString(), "P70106");

    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        // The request's own list is handed to parsePay and then returned, so whatever parsePay
        // records lands on those same note objects.
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        ParserUtil.parsePay(infos, rspStr);
        return infos;
    }

}
