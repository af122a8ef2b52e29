/*
 * Builds and reads the bank's P70102 bill-detail query, which is used before a receivable
 * operation to look up the bill and holder identifiers the bank expects. packNoteDetailRequest
 * turns the first note's drawer account, its bill number and the leading part of its bankRefKey
 * into a packed request. The caller sends that request and passes the raw reply to
 * parseNoteInfoDetail, which returns billId and hldrId from the first listed bill. The instance
 * keeps no state between the two calls.
 */
package kd.ebg.note.banks.pab.dc.service.note.receivable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class SplideUtil {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(SplideUtil.class);

    /**
     * Only infos[0] is read, so an empty array fails with an index error. The page number comes
     * from pageTag, while the page size is fixed at 100.
     */
    public String packNoteDetailRequest(NoteReceivableInfo[] infos, String pageTag, String transNo) {

        JSONObject root = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("pageNo", pageTag);
        pageInfo.put("pageSize", "100");
        root.put("pageInfo", pageInfo);
        JSONObject requestDto = new JSONObject();
        requestDto.put("dataSource", "1");
        requestDto.put("applAcctNo", infos[0].getDrawerAccNo());
        requestDto.put("applyQueryType", "1");
        requestDto.put("transNo", transNo);
        root.put("requestDto", requestDto);
        JSONArray reqBillList = new JSONArray();
        JSONObject query = new JSONObject();
        reqBillList.add(query);
        requestDto.put("reqBillList", reqBillList);

        String billId_hldrId = infos[0].getBankRefKey();
        if (StringUtils.isEmpty(billId_hldrId)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("bankRefKey不满足条件，无法处理。", "SplideUtil_0", "ebg-note-banks-pab-dc",
                    new Object[0]));
        }
        // The billId is the text before the first underscore: a key of X_Y_Z_W yields X, and a key
        // with no underscore is sent whole.
        String[] bankRefKey = billId_hldrId.split("_");

        query.put("billId", bankRefKey[0]);
        query.put("billNo", infos[0].getBillNo());

        return PackerUtil.getPackerResult(root.toJSONString(), "P70102");

    }

    /**
     * 解析请求结果
     *
     * @param respStr 请求返回的结果
     * @throws EBServiceException
     */
    public Map<String, String> parseNoteInfoDetail(String respStr) throws EBServiceException {
        // Any retCode other than 000000 throws with the bank's retMsg. A successful reply with a
        // missing or empty list also throws, so a returned map always holds both keys, though a
        // value is null if the first entry lacks that field.
        Map<String, String> result = new HashMap<>();
        JSONObject retData = ParserUtil.getJsonRoot(respStr);
        String retCode = retData.getString("retCode");
        if (!"000000".equals(retCode)) {
            String retMsg = retData.getString("retMsg");
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("查询可操作票据异常%s。", "SplideUtil_1", "ebg-note-banks-pab-dc", new Object[0]),
                            retMsg));
        }
        JSONObject content = retData.getJSONObject("retData");
        JSONArray list = content.getJSONArray("list");
        if (list == null || list.size() == 0) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("银行返回不可操作。", "SplideUtil_2", "ebg-note-banks-pab-dc", new Object[0]));

        }
        JSONObject object = (JSONObject) list.get(0);
        String billId = object.getString("billId");
        String hldrId = object.getString("hldrId");

        result.put("billId", billId);
        result.put("hldrId", hldrId);
        return result;

    }
}
