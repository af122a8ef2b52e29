/*
 * Builds the bank's note-status query (code P70109) and maps its answer onto payable or receivable
 * notes; it also offers two lookups of a note by its bank detail sequence id. The packers read
 * only the first note, require its reserved3 field to carry a numeric transaction id, and ask for
 * page 1 with up to 100 records. The parsers treat any retCode other than "000000" as an unknown
 * state for every note. Otherwise they copy the first returned record's bill range, bill status
 * and circulation status onto the first note, then choose a PaymentState from its statusCode using
 * rules that differ by the note's subBizType.
 */
package kd.ebg.note.banks.pab.dc.service.note.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryUtil {

    /**
     * infos needs at least one element, and only infos[0] is queried. Payable queries always use
     * transType "1".
     */
    public static String packerPayable(NotePayableInfo[] infos) {
        JSONObject root = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("pageNo","1");
        pageInfo.put("pageSize","100");
        root.put("pageInfo",pageInfo);
        JSONObject requestDto = new JSONObject();
        root.put("requestDto",requestDto);
        NotePayableInfo info = infos[0];
        requestDto.put("applAcctNo",info.getDrawerAccNo());
        requestDto.put("billNo",info.getBillNo());
        // A numeric reserved3 such as "12345" becomes the long 12345 in transId. A non-numeric
        // value makes Long.parseLong throw NumberFormatException, and an empty one raises the
        // service exception below.
        if (!StringUtils.isEmpty(info.getReserved3())){
            requestDto.put("transId", Long.parseLong( info.getReserved3() ) );
            requestDto.put("applyQueryType","1");
            requestDto.put("transType","1");
            requestDto.put("dataSource","1");
            // dataSource is set both inside requestDto and at the root of the body.
            root.put("dataSource","1");
        }else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("transId为空，无法同步。", "QueryUtil_4", "ebg-note-banks-pab-dc", new Object[0]));
        }
        return PackerUtil.getPackerResult( root.toJSONString(),"P70109");
    }
    /**
     * Builds the same request as packerPayable except for transType, which depends on the first
     * note's subBizType.
     */
    public static String packerReceivable(NoteReceivableInfo[] infos) {
        JSONObject root = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("pageNo","1");
        pageInfo.put("pageSize","100");
        root.put("pageInfo",pageInfo);
        JSONObject requestDto = new JSONObject();
        root.put("requestDto",requestDto);
        NoteReceivableInfo info = infos[0];
        requestDto.put("applAcctNo",info.getDrawerAccNo());
        requestDto.put("billNo",info.getBillNo());
        if (!StringUtils.isEmpty(info.getReserved3())){
            requestDto.put("transId", Long.parseLong( info.getReserved3() ) );
            requestDto.put("applyQueryType","1");
            // Sign-in notes query with transType "2"; every other sub-business type, including
            // null, uses "1".
            if ("note_signin".equals(infos[0].getSubBizType())){
                requestDto.put("transType","2");
            }else {
                requestDto.put("transType","1");
            }
            requestDto.put("dataSource","1");
            root.put("dataSource","1");
        }else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("transId为空，无法同步。", "QueryUtil_4", "ebg-note-banks-pab-dc", new Object[0]));
        }
        return PackerUtil.getPackerResult( root.toJSONString(),"P70109");
    }

    /**
     * Fills in at most one note from the first list entry. Other notes change only on the error
     * and empty-list paths, where each of them gets UNKNOWN.
     */
    public static void parserPayable(List<NotePayableInfo> infos, String respStr) {
        JSONObject retData = ParserUtil.getJsonRoot(respStr);
        String retCode = retData.getString("retCode");
        // When the call fails, the bank's own retCode and retMsg are carried into every note's
        // state.
        if (!"000000".equals(retCode)) {
            String retMsg = retData.getString("retMsg");
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, retCode, retMsg);
        } else {
            JSONObject content = retData.getJSONObject("retData");
            JSONArray list = content.getJSONArray("list");
            // A missing or empty list marks all notes UNKNOWN with an empty code, and parsing
            // stops.
            if (list == null || list.size() == 0){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "", ResManager.loadKDString("状态未知", "QueryUtil_8", "ebg-note-banks-pab-dc", new Object[0]));
                return;
            }
            JSONObject object = (JSONObject)list.get(0);
            NotePayableInfo info = infos.get(0);
            String transStatus = object.getString("statusCode");
            String billRangeStart = object.getString("billRangeStart");
            info.setStartNo(billRangeStart);
            String billRangeEnd = object.getString("billRangeEnd");
            info.setEndNo(billRangeEnd);
            // The sub-range joins start and end with a hyphen, so start "1" and end "100" give
            // "1-100". A missing value appears as "null" in the joined string.
            info.setSubRange(billRangeStart + "-" + billRangeEnd);
            String billStatus = object.getString("billStatus");
            info.setNoteStatus(billStatus);
            String cirStatus = object.getString("cirStatus");
            info.setCirStatus(cirStatus);
            // A cancel note gets a new bank reference key made of billId and hldrId joined by an
            // underscore. It is marked SUCCESS only when transBusiStatus is "TBS33"; any other
            // value leaves its state as it was.
            if ("note_cancle".equals(info.getSubBizType())){
                String billId = object.getString("billId");
                String hldrId = object.getString("hldrId");
                info.setBankRefKey(billId+'_'+hldrId);
                String transBusiStatus = object.getString("transBusiStatus");
                if ("TBS33".equals(transBusiStatus)){
                    EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, transStatus, ResManager.loadKDString("交易成功", "QueryUtil_9", "ebg-note-banks-pab-dc", new Object[0]));
                }
            }else {
                // statusCode mapping: "2" is success, "3" is failure with an empty code, "0" or
                // "1" is submitted, and anything else, including null, is unknown.
                if ("2".equals(transStatus)){
                    EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, transStatus, ResManager.loadKDString("交易成功", "QueryUtil_9", "ebg-note-banks-pab-dc", new Object[0]));
                }else if("3".equals(transStatus)){
                    EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, "", ResManager.loadKDString("处理失败", "QueryUtil_5", "ebg-note-banks-pab-dc", new Object[0]));
                }else if("0".equals(transStatus) || "1".equals(transStatus)){
                    EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, transStatus, ResManager.loadKDString("交易处理中", "QueryUtil_6", "ebg-note-banks-pab-dc", new Object[0]));
                }else {
                    EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN,transStatus, ResManager.loadKDString("状态未知", "QueryUtil_8", "ebg-note-banks-pab-dc", new Object[0]));
                }
            }
        }
    }
    /**
     * Mirrors parserPayable for receivable notes, with four differences. It checks the page count
     * before the list, skips a null first note, and rewrites the bank reference key for every
     * sub-business type. In the sign-in and cancel branches it uses the bank's transBusiStatusCn
     * text as the message.
     */
    public static void parserReceivable(List<NoteReceivableInfo> infos, String respStr) {
        JSONObject retData = ParserUtil.getJsonRoot(respStr);
        String retCode = retData.getString("retCode");
        if (!"000000".equals(retCode)) {
            String retMsg = retData.getString("retMsg");
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, retCode, retMsg);
        } else {
            JSONObject content = retData.getJSONObject("retData");
            JSONObject pageInfo = content.getJSONObject("pageInfo");
            String count = pageInfo.getString("count");
            // A count of "0" marks every note UNKNOWN and stops before the list is read. Only the
            // exact string "0" matches, so a missing count passes on to the list check.
            if ("0".equals(count)){
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "", ResManager.loadKDString("返回数据为空，状态未知。", "QueryUtil_7", "ebg-note-banks-pab-dc", new Object[0]));
                return;
            }
            JSONArray list = content.getJSONArray("list");
            NoteReceivableInfo info = infos.get(0);
            // A null first note ends parsing with no state change.
            if (info == null){
                return;
            }
            if (list == null || list.size() == 0){
                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN, "", ResManager.loadKDString("返回数据为空，状态未知。", "QueryUtil_7", "ebg-note-banks-pab-dc", new Object[0]));
                return;
            }
            JSONObject object = (JSONObject)list.get(0);
            String transStatus = object.getString("statusCode");
            String billRangeStart = object.getString("billRangeStart");
            info.setStartNo(billRangeStart);
            String billRangeEnd = object.getString("billRangeEnd");
            info.setEndNo(billRangeEnd);
            info.setSubRange(billRangeStart + "-" + billRangeEnd);
            String billStatus = object.getString("billStatus");
            info.setNoteStatus(billStatus);
            String cirStatus = object.getString("cirStatus");
            info.setCirStatus(cirStatus);
            String transBusiStatusCn = object.getString("transBusiStatusCn");
            String billId = object.getString("billId");
            String hldrId = object.getString("hldrId");
            // replace billId and hldrId in the reference key, keep its remaining parts
            String billId_hldrId = info.getBankRefKey();
            // The existing key must be non-null and have at least four underscore-separated parts,
            // and any parts beyond the fourth are dropped. For example, old key "a_b_c_d" with
            // billId "X" and hldrId "Y" becomes "X_Y_c_d".
            String[] bankRefKey = billId_hldrId.split("_");
            info.setBankRefKey(billId+'_'+hldrId+'_'+bankRefKey[2]+'_'+bankRefKey[3]);
            // Sign-in notes whose otherInfo is "SU01" use a reversed mapping: "3" is success and
            // "2" is failure. "0" or "1" is submitted with an empty code.
            if ("note_signin".equals(info.getSubBizType())  && "SU01".equals(info.getOtherInfo()) ){
                if ("2".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, transStatus, transBusiStatusCn );
                }else if("3".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, transStatus, transBusiStatusCn );
                }else if("0".equals(transStatus) || "1".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, "", transBusiStatusCn);
                }else {
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN,transStatus, transBusiStatusCn);
                }
            }else if ("note_cancle".equals(info.getSubBizType())){
                String transBusiStatus = object.getString("transBusiStatus");
                // "TBS33" gives SUCCESS whatever the statusCode. Otherwise statusCode "3" also
                // succeeds, so transBusiStatus "X" with statusCode "3" yields SUCCESS, while
                // statusCode "2" yields FAIL.
                if ("TBS33".equals(transBusiStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, transStatus, transBusiStatusCn );
                }else if("3".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, transStatus, transBusiStatusCn );
                }else if("2".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, transStatus, transBusiStatusCn );
                }else if("0".equals(transStatus) || "1".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, "", transBusiStatusCn);
                }else {
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN,transStatus, transBusiStatusCn);
                }
            } else {
                // All other notes, including sign-in notes with a different otherInfo, follow
                // parserPayable's statusCode mapping with fixed localized messages. The one
                // difference is that a failure keeps statusCode as its code.
                if ("2".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, transStatus, ResManager.loadKDString("交易成功", "QueryUtil_9", "ebg-note-banks-pab-dc", new Object[0]));
                }else if("3".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, transStatus, ResManager.loadKDString("交易失败", "QueryUtil_10", "ebg-note-banks-pab-dc", new Object[0]));
                }else if("0".equals(transStatus) || "1".equals(transStatus)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, "", ResManager.loadKDString("处理中", "QueryUtil_11", "ebg-note-banks-pab-dc", new Object[0]));
                }else {
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN,transStatus, ResManager.loadKDString("状态未知", "QueryUtil_8", "ebg-note-banks-pab-dc", new Object[0]));
                }
            }
        }
    }
    /**
     * Scans the list in order and returns the first note whose bank detail sequence id equals
     * bankDetailNo. It returns null when nothing matches or the list is empty, and every scanned
     * note needs a non-null id because equals is called on it.
     */
    public static NoteReceivableInfo selectReceivable(List<NoteReceivableInfo> infos, String bankDetailNo) {
        for(int i=0; i<infos.size(); ++i) {
            if (infos.get(i).getBankDetailSeqId().equals(bankDetailNo)) {
                return infos.get(i);
            }
        }
        return null;
    }

    /**
     * Same lookup as selectReceivable, for payable notes.
     */
    public static NotePayableInfo selectPayable(List<NotePayableInfo> infos, String bankDetailNo) {
        // Returns the first match in list order, so a later note with the same id is never
        // returned; returns null when there is no match.
        for(int i=0; i<infos.size(); ++i) {
            if (infos.get(i).getBankDetailSeqId().equals(bankDetailNo)) {
                return infos.get(i);
            }
        }
        return null;
    }


}
