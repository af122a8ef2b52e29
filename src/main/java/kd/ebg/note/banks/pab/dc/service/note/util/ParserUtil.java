package kd.ebg.note.banks.pab.dc.service.note.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Reads the bank's replies: a fixed-width header followed by a JSON body.
 */
public class ParserUtil {

    /**
     * The JSON object of the body; the header holds no '{', so the body starts at the first one.
     */
    public static JSONObject getJsonRoot(String rspStr) {
        return JSON.parseObject(rspStr.substring(rspStr.indexOf('{')));
    }

    /**
     * Parses the reply to a receivable submission. A retCode other than "000000" marks every note
     * FAIL with the bank's code and message. Otherwise each row updates the first note: the key
     * becomes billId_hldrId_transId_msgId and reserved3 the transId that QueryUtil sends later.
     */
    public static void parsePay(List<NoteReceivableInfo> infos, String rspStr) {
        JSONObject retData = getJsonRoot(rspStr);
        String retCode = retData.getString("retCode");
        if (!"000000".equals(retCode)) {
            String retMsg = retData.getString("retMsg");
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, retCode, retMsg);
        } else {
            JSONObject content = retData.getJSONObject("retData");
            JSONArray list = content.getJSONArray("list");
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = (JSONObject) list.get(i);
                NoteReceivableInfo info = infos.get(0);
                String billId = object.getString("billId");
                String hldrId = object.getString("hldrId");
                String transId = object.getString("transId");
                String msgId = object.getString("msgId");
                // Without billId and hldrId the result can't be matched later, so the key stays.
                if (StringUtils.isEmpty(billId) || StringUtils.isEmpty(hldrId)) {
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN, retCode,
                            ResManager.loadKDString("银行返回数据不全，无法同步交易结果，请线下确认。", "ParserUtil_0", "ebg-note-banks-pab-dc", new Object[0]));
                } else {
                    info.setReserved3(transId);
                    info.setBankRefKey(billId + '_' + hldrId + '_' + transId + '_' + msgId);
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, "",
                            ResManager.loadKDString("提交银行成功", "ParserUtil_1", "ebg-note-banks-pab-dc", new Object[0]));
                }
            }
        }
    }
}
