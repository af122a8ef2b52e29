/*
 * Queries the bank for the state of an issued (registered) payable note and turns the reply into
 * payment states. pack hands the request to QueryUtil.packerPayable when reserved4 is empty.
 * Otherwise it builds a one-page P70109 query by drawer account and bill number. parse copies the
 * bill fields from each returned entry onto the first note and resets bankRefKey to the two-part
 * billId_hldrId form that the acceptance and receipt requests split. Notes issued with both
 * automatic acceptance and automatic receipt follow a staged path, in which reserved1 records the
 * stage reached so that each poll checks the reply's transNo against the message expected next.
 * All other notes are mapped by their transaction business status.
 */
package kd.ebg.note.banks.pab.dc.service.note.payable.register;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.QueryUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P70109";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("出票查询","QueryRegisterNotePayableImpl_0","ebg-note-banks-pab-dc");
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Returns true for every note.
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
        // ReceivePayableImpl.parse stores the holder id in reserved4. When reserved4 is empty,
        // packing is left entirely to QueryUtil.packerPayable.
        if (StringUtils.isEmpty(infos[0].getReserved4())) {
            return QueryUtil.packerPayable(infos);
        }
        JSONObject root = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        // Only the first page is requested, with up to 100 entries.
        pageInfo.put("pageNo","1");
        pageInfo.put("pageSize","100");
        root.put("pageInfo",pageInfo);
        JSONObject requestDto = new JSONObject();
        root.put("requestDto",requestDto);
        NotePayableInfo info = infos[0];
        requestDto.put("applAcctNo",info.getDrawerAccNo());
        requestDto.put("billNo",info.getBillNo());
        requestDto.put("applyQueryType","1");
        requestDto.put("transType","1");
        requestDto.put("dataSource","1");
        // dataSource is sent both inside requestDto and at the root.
        root.put("dataSource","1");

        return PackerUtil.getPackerResult(root.toJSONString(),"P70109");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String respStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        JSONObject retData = ParserUtil.getJsonRoot(respStr);
        String retCode = retData.getString("retCode");
        if(!"000000".equals(retCode)){
            String retMsg = retData.getString("retMsg");
            // A failed query says nothing about the transaction itself, so the notes become
            // UNKNOWN rather than FAIL.
            EBGNotePayableUtils.setPaymentState(infos,PaymentState.UNKNOWN,retCode,retMsg);
        }else {
            JSONObject content = retData.getJSONObject("retData");
            JSONArray list = content.getJSONArray("list");
            // Each entry is written onto the first note, so if several entries come back, the last
            // one's values remain.
            for(int i = 0;i< list.size();i++){
                JSONObject object = (JSONObject)list.get(i);
                String billId = object.getString("billId");
                String hldrId = object.getString("hldrId");
                NotePayableInfo info = infos.get(0);
                // For example, billId B1 and hldrId H1 give "B1_H1", which replaces any four-part
                // key written when the note was submitted.
                info.setBankRefKey(billId + '_' + hldrId);
                if(info != null){
                    String billNo = object.getString("billNo");
                    info.setBillNo(billNo);
                    String transNo = object.getString("transNo");
                    String billRangeStart = object.getString("billRangeStart");
                    info.setStartNo(billRangeStart);
                    String billRangeEnd = object.getString("billRangeEnd");
                    info.setEndNo(billRangeEnd);
                    String billStatus = object.getString("billStatus");
                    info.setNoteStatus(billStatus);
                    String cirStatus = object.getString("cirStatus");
                    info.setCirStatus(cirStatus);
                    String transStatus = object.getString("transBusiStatus");
                    // For example, start "1" and end "100" give "1-100".
                    info.setSubRange(billRangeStart+"-"+billRangeEnd);

                    // 三联动出票：按reserved1记录的当前阶段校验返回的报文类型
                    if (info.getAutoAccept().equals("1")
                            && info.getAutoReceive().equals("1")
                            && info.getSubBizType().equals("remit_register")) {
                        // The expected transNo depends on reserved1. When reserved1 is empty it
                        // must be NES.001.20.00P, for "register" it must be NES.002.20.00P, and
                        // for "accept" it must be NES.003.20.00P. Any other reserved1 value
                        // passes. If the reply does not match, no state is changed on this poll.
                        if (StringUtils.isEmpty(info.getReserved1())
                                ? "NES.001.20.00P".equals(transNo)
                                : "register".equals(info.getReserved1())
                                ? "NES.002.20.00P".equals(transNo)
                                : !"accept".equals(info.getReserved1())
                                || "NES.003.20.00P".equals(transNo)) {
                            // Waiting for acceptance sign-off keeps the note SUBMITED and leaves
                            // reserved1 unchanged, so the next poll expects the same transNo.
                            if ("CS01".equals(billStatus)
                                    && "TF0302".equals(cirStatus)) {
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "",
                                        ResManager.loadKDString("票据状态：提示承兑待签收，三联动出票，请继续同步票据状态", "QueryRegisterNotePayableImpl_5", "ebg-note-banks-pab-dc"));
                            } else if ("CS01".equals(billStatus)
                                    && "TF0101".equals(cirStatus)) {
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "",
                                        ResManager.loadKDString("票据状态：出票已登记，三联动出票，请继续同步票据状态", "QueryRegisterNotePayableImpl_6", "ebg-note-banks-pab-dc"));
                                // Moving to "register" makes the next poll expect NES.002.20.00P.
                                info.setReserved1("register");
                            } else if ("CS02".equals(billStatus)
                                    && "TF0101".equals(cirStatus)) {
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "",
                                        ResManager.loadKDString("票据状态：提示承兑已签收，三联动出票，请继续同步票据状态", "QueryRegisterNotePayableImpl_7", "ebg-note-banks-pab-dc"));
                                // Moving to "accept" makes the next poll expect NES.003.20.00P.
                                info.setReserved1("accept");
                            } else if ("CS02".equals(billStatus)
                                    && "TF0302".equals(cirStatus)) {
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "",
                                        ResManager.loadKDString("票据状态：提示收票待签收，三联动出票，请继续同步票据状态", "QueryRegisterNotePayableImpl_8", "ebg-note-banks-pab-dc"));
                            } else if ("CS03".equals(billStatus)
                                    && "TF0301".equals(cirStatus)) {
                                // Only CS03 with TF0301 gives SUCCESS on this path. A pair not
                                // listed here leaves the state as it was.
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, transStatus,
                                        ResManager.loadKDString("交易成功", "QueryRegisterNotePayableImpl_1", "ebg-note-banks-pab-dc"));
                            }
                            // This check runs after the status pairs, so a statusCode of "3"
                            // overrides any state set above with FAIL and the bank's errorMsg.
                            String statusCode = object.getString("statusCode");
                            if ("3".equals(statusCode)) {
                                String errorMsg = object.getString("errorMsg");
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, transStatus, errorMsg);
                            }
                        }
                    } else {
                        // The message texts mark these three codes as success, TBS31 and TBS33 as
                        // failure, and TBS11 to TBS19 as still processing.
                        if ("TBS23".equals(transStatus)
                                || "TBS37".equals(transStatus)
                                || "TBS21".equals(transStatus)) {
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, transStatus,
                                    ResManager.loadKDString("交易成功", "QueryRegisterNotePayableImpl_1", "ebg-note-banks-pab-dc"));
                        } else if ("TBS31".equals(transStatus)
                                || "TBS33".equals(transStatus)) {
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, transStatus,
                                    ResManager.loadKDString("交易失败", "QueryRegisterNotePayableImpl_2", "ebg-note-banks-pab-dc"));
                        } else if ("TBS11".equals(transStatus)
                                || "TBS12".equals(transStatus)
                                || "TBS13".equals(transStatus)
                                || "TBS14".equals(transStatus)
                                || "TBS15".equals(transStatus)
                                || "TBS16".equals(transStatus)
                                || "TBS17".equals(transStatus)
                                || "TBS18".equals(transStatus)
                                || "TBS19".equals(transStatus)) {
                            // Processing codes keep the note SUBMITED with an empty code, so later
                            // polls continue.
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "",
                                    ResManager.loadKDString("处理中", "QueryRegisterNotePayableImpl_3", "ebg-note-banks-pab-dc"));
                        } else {
                            // Any other value, including a missing transBusiStatus, gives UNKNOWN
                            // with the raw status as the code.
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, transStatus,
                                    ResManager.loadKDString("状态未知", "QueryRegisterNotePayableImpl_4", "ebg-note-banks-pab-dc"));
                        }
                    }
                }
            }
        }
        return infos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
