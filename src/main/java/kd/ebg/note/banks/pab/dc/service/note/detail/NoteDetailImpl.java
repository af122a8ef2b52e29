/*
 * Queries the notes an account holds, page by page, and turns each returned entry into a Detail.
 * pack maps the request's tranType to a trade code and builds a JSON object with pageInfo and
 * requestDto covering three months back to today, then hands it to PackerUtil with biz code
 * P70103. Paging runs on string tags: the first tag is "1", getNextPageTag derives the next from
 * the response's pageCount, and an empty tag means the last page. For tranType "10", parse also
 * runs EndorseImpl for each entry, first writing that entry's note and range numbers into the
 * shared request body.
 */
package kd.ebg.note.banks.pab.dc.service.note.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.detail.endorseInfo.EndorseImpl;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;

/**
 * 有关账户的票据内容和状态信息查询
 */
public class NoteDetailImpl extends AbstractNoteDetailImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteDetailImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P70103";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("票据信息查询", "NoteDetailImpl_0", "ebg-note-banks-pab-dc", new Object[0]);
    }

    /**
     * Accepts every request; selection happens earlier, since NoteDetailPretreat names this class
     * as its reply class and only matches isNewECDS "0".
     */
    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0L;
    }

    @Override
    public boolean isNeedPage() {
        return true;
    }

    /**
     * This tag is sent as pageNo and later parsed as an int by getNextPageTag, so tags must stay
     * numeric strings.
     */
    @Override
    public String getFirstPageTag() {
        return "1";
    }

    /**
     * Example: with pageCount 3, tag "1" gives "2" and tag "3" gives "". A response without
     * pageCount yields 0 from getIntValue, so the next tag is "" and paging stops.
     */
    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        JSONObject retData = ParserUtil.getJsonRoot(rspStr);
        JSONObject content = retData.getJSONObject("retData");
        JSONObject pageInfo = content.getJSONObject("pageInfo");
        int pageCount = pageInfo.getIntValue("pageCount");
        int pre = Integer.parseInt(pageTag);
        if (pre < pageCount) {
            return ++pre + "";
        } else {
            return "";
        }
    }

    /**
     * Looks only at the tag, never at the response; paging ends once getNextPageTag has produced
     * an empty string.
     */
    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        if (StringUtils.isEmpty(pageTag)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Requires body.getTranType() to be non-null, since equals is called on it directly.
     */
    @Override
    public String pack(BankNoteDetailRequest request, String pageTag) {
        String transCode = "";
        BankAcnt acnt = request.getAcnt();
        BankNoteDetailRequestBody body = request.getBody();
        //交易码
        if(body.getTranType().equals("03")){
            transCode = "NES.003.20.00P";
        }else if(body.getTranType().equals("02")){
            transCode = "NES.002.20.00P";
        }else if(body.getTranType().equals("10")){
            transCode = "NES.006.20.00P";
        }else if(body.getTranType().equals("20")){
            transCode = "NES.011.20.00P";
        }else if(body.getTranType().equals("11")){
            transCode = "NES.007.20.00P";
        }else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无法处理的回复类型。请联系管理员。", "NoteDetailImpl_2", "ebg-note-banks-pab-dc", new Object[0]));
        }
        JSONObject root = new JSONObject();
        // 欲查询的所在页码
        JSONObject pageInfo = new JSONObject();
        // The page tag goes in unchanged as a string, so page 2 is sent as "2".
        pageInfo.put("pageNo", pageTag);
        // 每页最大返回笔数
        pageInfo.put("pageSize", "100");
        root.put("pageInfo", pageInfo);
        JSONObject requestDto = new JSONObject();
        //申请人账号。
        requestDto.put("applAcctNo", acnt.getAccNo());
        // 申请查询方式 0 申请人查询；1 持票人查询
        requestDto.put("applyQueryType", "1");
        //最小票据申请日期。FORMAT:YYYYMMDD
        requestDto.put("minTransApplDt", LocalDateUtil.formatDate(LocalDate.now().plusMonths(-3)));
        requestDto.put("maxTransApplDt", DateTimeUtils.format(new Date(), "yyyyMMdd"));
        //交易码
        requestDto.put("transNo", transCode);
        //是否可以进行分包 0是，1否
        requestDto.put("queryType", "QT00");
        requestDto.put("reserveFlag", "0");
        requestDto.put("isAllowSplitBill", "1");
        root.put("requestDto", requestDto);
        // The JSON text and the biz code P70103 go to PackerUtil, which produces the final request
        // string.
        return PackerUtil.getPackerResult(root.toJSONString(), getBizCode());
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String rspStr) {
        // An absent "list" under retData yields an empty result rather than an error.
        JSONObject root = ParserUtil.getJsonRoot(rspStr);
        List<Detail> result = new ArrayList<>(16);
        JSONObject retData = root.getJSONObject("retData");
        JSONArray list = retData.getJSONArray("list");
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            Detail detailInfo = new Detail();
            JSONObject object = (JSONObject) list.get(i);
            // 票据ID
            String billId = object.getString("billId");
            // This value is temporary; the key is replaced further down by a composite of four
            // fields.
            detailInfo.setBankRefKey(billId);
            // 纸票时为正确票号，电票时为票据编号
            String billNo = object.getString("billNo");
            detailInfo.setNoteNo(billNo);
            //子票区间起始号
            String billRangeStart = object.getString("billRangeStart");
            detailInfo.setStartNo(billRangeStart);
            //子票区间结束号
            String billRangeEnd = object.getString("billRangeEnd");
            detailInfo.setEndNo(billRangeEnd);
            //组合子票区间起始号和结束号作为子票区间
            detailInfo.setSubRange(billRangeStart+"-"+billRangeEnd);
            //出票日期。FORMAT:YYYYMMDD
            String remitDt = object.getString("remitDt");
            detailInfo.setIssueDate(remitDt);
            //票据到期日。FORMAT:YYYYMMDD
            String dueDt = object.getString("dueDt");
            detailInfo.setDueDate(dueDt);
            // 出票人户名
            String drwrName = object.getString("drwrName");
            detailInfo.setDrawerAccName(drwrName);
            String drwrAcctNo = object.getString("drwrAcctNo");
            detailInfo.setDrawerAccNo(drwrAcctNo);
            String drwrBankNo = object.getString("drwrBankNo");
            // 出票人行名
            String drwrBankName = object.getString("drwrBankName");
            detailInfo.setDrawerBankName(drwrBankName);
            // The drawer's CNAPS code is filled from drwrBankNo, read earlier in the loop.
            detailInfo.setDrawerCnapsCode(drwrBankNo);
            String pyeeName = object.getString("pyeeName");
            // 收款人名称
            detailInfo.setPayeeAccName(pyeeName);
            String pyeeAcctNo = object.getString("pyeeAcctNo");
            // 收款人账号
            detailInfo.setPayeeAccNo(pyeeAcctNo);
            String pyeeBankName = object.getString("pyeeBankName");
            detailInfo.setPayeeBankName(pyeeBankName);
            String pyeeBankNo = object.getString("pyeeBankNo");
            detailInfo.setPayeeCnapsCode(pyeeBankNo);
            // 承兑人账号
            String acptAcctNo = object.getString("acptAcctNo");
            // 承兑人名称
            String acptName = object.getString("acptName");
            detailInfo.setAcceptorAccName(acptName);
            detailInfo.setAcceptorAccNo(acptAcctNo);
            String acptBankName = object.getString("acptBankName");
            detailInfo.setAcceptorBankName(acptBankName);
            String acptBankNo = object.getString("acptBankNo");
            detailInfo.setAcceptorCnapsCode(acptBankNo);
            String billMoney = object.getString("billMoney");
            // The amount is copied as the bank's string with no parsing or scaling.
            detailInfo.setAmount(billMoney);
            String transFromName = object.getString("transFromName");
            // Applicant fields, and later the previous holder, all come from the transFrom* fields
            // of the same entry.
            detailInfo.setApplicantAcName(transFromName);
            String transFromBankNo = object.getString("transFromBankNo");
            String transFromBankName = object.getString("transFromBankName");
            String transFromAcctNo = object.getString("transFromAcctNo");
            detailInfo.setApplicantAcNo(transFromAcctNo);
            detailInfo.setApplicantBankName(transFromBankName);
            detailInfo.setApplicantBankCnaps(transFromBankNo);
            String rmrk = object.getString("rmrk");
            String billType = object.getString("billType");
            detailInfo.setDraftType(billType);
            detailInfo.setExplain(rmrk);
            // 票据状态

            String cirStatus = object.getString("cirStatus");
            // 流通状态固定设置为TF0302
            if(!"TF0302".equals(cirStatus)){
                cirStatus = "TF0302";
            }
            detailInfo.setCirStatus(cirStatus);
            String billStatus = object.getString("billStatus");
            detailInfo.setNoteStatus(billStatus);
            String transId = object.getString("transId");
            String hldrId = object.getString("hldrId");
            String msgId = object.getString("msgId");
            // Example: billId "A", transId "B", hldrId "C", msgId "D" give "A_B_C_D". A missing
            // part appears as "null" in its slot.
            detailInfo.setBankRefKey(billId + "_"+transId + "_"+hldrId + "_"+msgId);
            //币种
            detailInfo.setCurrency("RMB");
            String isAllowSplitBill = object.getString("isAllowSplitBill");
            detailInfo.setGrdBag(isAllowSplitBill);

            //业务码
            BankNoteDetailRequestBody body = request.getBody();
            detailInfo.setBusinessCode(body.getTranType());

            //电票
            detailInfo.setIsNewECDS("0");
            detailInfo.setPreHolderName(transFromName);
            // The entry is added before the endorsement lookup, so a failure there still keeps the
            // entry, only flagged.
            result.add(detailInfo);

            try {
                // 业务码为10时查询背书信息
                if(body.getTranType().equals("10")){
                    //背书信息序号设置成1,2,3,4这样
                    //查询背书信息时需传入子票的起止号
                    body.setStartNo(billRangeStart);
                    body.setEndNo(billRangeEnd);
                    body.setNoteNo(billNo);
                    EndorseImpl impl = new EndorseImpl();
                    // EndorseImpl runs with the same request object, and only the first Detail of
                    // its response supplies the endorsement list.
                    EBBankDetailResponse response = impl.doBiz(request);
                    List<Detail> details = response.getDetails();
                    Detail detail = details.get(0);
                    List<NoteSidesInfo> listSide = detail.getNoteSidesInfo();
                    // Renumbers endorsements from 1 in list order: three entries get resv1 "1",
                    // "2", "3".
                    for (int j = 0; j < listSide.size(); j++) {
                        listSide.get(j).setResv1(j + 1 + "");
                    }
                    // Flags the entry with "Y" if the lookup throws anything, for example an empty
                    // details list or a null side list. The entry stays in the result without
                    // endorsement data.
                    detailInfo.setNoteSidesInfo(listSide);
                }
            } catch (Exception e) {
                // 背书信息查询失败时设置异常标志
                detailInfo.setIsNoteSidesError("Y");
            }
        }
        return result;
    }

}
