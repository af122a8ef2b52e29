/*
 * Queries the notes held by an account through bank code P70108 and maps each returned item to a
 * Detail. pack builds a JSON body with page info and query fields. For an info request, pack pins
 * page 1 and adds the note number and sub-range bounds. parse reads the page count and records in
 * isLastPage whether the requested page is the last, and doBiz turns that into the response keep
 * flag. For transaction type 10, parse also runs EndorseImpl for each note to attach its
 * endorsement chain, first writing that note's number and range into the shared request body.
 */
package kd.ebg.note.banks.pab.dc.service.note.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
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

public class NoteHoldImpl extends AbstractNoteDetailImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteHoldImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P70108";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("票据信息查询", "NoteDetailImpl_0", "ebg-note-banks-pab-dc");
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        // Accepts every request, so the choice between this and other detail implementations is
        // not made here.
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public boolean isNeedPage() {
        return true;
    }
    /**
     * Written by parse and read by doBiz. Each instance keeps its own value, so one query's page
     * does not decide another's.
     */
    private boolean isLastPage = false;
    @Override
    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        // isLastPage is read after this returns, so the flag reflects the most recent parse on
        // this instance; if no parse has run, the field keeps its starting false and the flag is
        // "0".
        EBBankDetailResponse response = super.doBiz(request);


        // Keep flag "1" marks the last page and "0" means more pages remain; see parse for how the
        // page number is compared with the page count.
        if (isLastPage) {
            response.setKeepFlag("1");//最后一页
        } else {
            response.setKeepFlag("0");
        }

        return response;

    }

    @Override
    public String pack(BankNoteDetailRequest request, String pageTag) {
        // The pageTag argument is not used as given: the page comes from the request body, e.g.
        // body page 2 sends pageNo "2".
        pageTag = request.getBody().getPageNum()+ "";

        // An info request looks up a single note, so it asks for page 1 whatever the body's page
        // number is.
        if ("info".equals(request.getHeader().getSubBizType())) {
            pageTag = "1";
        }
        BankAcnt acnt = request.getAcnt();
        BankNoteDetailRequestBody body = request.getBody();
        //公共请求
        JSONObject root = new JSONObject();
        //分页信息
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("pageNo", pageTag);  // 当前页码
        pageInfo.put("pageSize", "100"); // 	每页记录数
        root.put("pageInfo", pageInfo);
        //请求信息
        JSONObject requestDto = new JSONObject();

        requestDto.put("applAcctNo", acnt.getAccNo());
        requestDto.put("applyQueryType", "1"); //	查询类型
        requestDto.put("dataSource","1");   // 票据来源

        // Only an info request narrows the query to one note; otherwise the query is by account
        // alone.
        if ("info".equals(request.getHeader().getSubBizType())) {
            requestDto.put("billNo", body.getNoteNo());
            String subRange = request.getBody().getSubRange();
            // subRange "0" sends all four range bounds as "0". Any other non-empty value sends
            // startNo as both start bounds and endNo as both end bounds, e.g. 1 and 100 give
            // maxBillRangeStart=minBillRangeStart=1 and maxBillRangeEnd=minBillRangeEnd=100. An
            // empty subRange sends no range fields.
            if("0".equals(subRange)){   //无子票区间
                requestDto.put("maxBillRangeStart","0");
                requestDto.put("minBillRangeStart","0");
                requestDto.put("maxBillRangeEnd","0");
                requestDto.put("minBillRangeEnd","0");
            }
            else if(!StringUtils.isEmpty(subRange)) {//有子票区间
                requestDto.put("maxBillRangeStart", request.getBody().getStartNo());
                requestDto.put("minBillRangeStart", request.getBody().getStartNo());
                requestDto.put("maxBillRangeEnd", request.getBody().getEndNo());
                requestDto.put("minBillRangeEnd", request.getBody().getEndNo());
            }
        }

        root.put("requestDto", requestDto);

        return PackerUtil.getPackerResult(root.toJSONString(), getBizCode());
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String rspStr) {
        JSONObject root = ParserUtil.getJsonRoot(rspStr);

        List<Detail> result = new ArrayList<>(16);
        JSONObject retData = root.getJSONObject("retData");

        JSONObject pageInfo = retData.getJSONObject("pageInfo");
        // getIntValue yields 0 when pageCount is absent, so any page number of 0 or more then
        // counts as the last.
        int pageCount = pageInfo.getIntValue("pageCount");
        int pre = request.getBody().getPageNum();

        // Example: requested page 3 with pageCount 3 gives isLastPage true and keep flag "1"; page
        // 2 of 3 gives false and "0".
        if(pre >= pageCount){
            isLastPage = true;
        }
        else
            isLastPage = false;

        JSONArray list = retData.getJSONArray("list");
        // With no list the result is empty, but isLastPage has already been set for this page.
        if(list == null)
            return result;
        for(int i =0;i< list.size(); i++){
            Detail detailInfo = new Detail();
            JSONObject object = (JSONObject)list.get(i);
            //票据ID
            String billId = object.getString("billId");
            // Overwritten further down by the composite key, so the bare billId only stands until
            // then.
            detailInfo.setBankRefKey(billId);
            //票号
            String billNo = object.getString("billNo");
            detailInfo.setNoteNo(billNo);
            //子票起始区间
            String billRangeStart = object.getString("billRangeStart");
            detailInfo.setStartNo(billRangeStart);
            //子票结束区间
            String billRangeEnd = object.getString("billRangeEnd");
            detailInfo.setEndNo(billRangeEnd);
            // Joined with a hyphen, e.g. start 1 and end 100 give "1-100"; a missing bound shows
            // as "null" by Java string concatenation.
            detailInfo.setSubRange(billRangeStart+"-"+billRangeEnd);
            //出票日
            String remitDt = object.getString("remitDt");
            detailInfo.setIssueDate(remitDt);
            //到期日
            String dueDt = object.getString("dueDt");
            detailInfo.setDueDate(dueDt);
            //出票人名称
            String drwrName = object.getString("drwrName");
            detailInfo.setDrawerAccName(drwrName);
            //出票人账号
            String drwrAcctNo = object.getString("drwrAcctNo");
            detailInfo.setDrawerAccNo(drwrAcctNo);
            //出票人开户行号
            String drwrBankNo = object.getString("drwrBankNo");
            String drwrBankName = object.getString("drwrBankName");
            detailInfo.setDrawerBankName(drwrBankName);
            detailInfo.setDrawerCnapsCode(drwrBankNo);
            //收款人名称
            String pyeeName = object.getString("pyeeName");
            detailInfo.setPayeeAccName(pyeeName);
            //收款人账号
            String pyeeAcctNo = object.getString("pyeeAcctNo");
            detailInfo.setPayeeAccNo(pyeeAcctNo);
            //收款人开户行
            String pyeeBankName = object.getString("pyeeBankName");
            detailInfo.setPayeeBankName(pyeeBankName);
            //收款人开户行号
            String pyeeBankNo = object.getString("pyeeBankNo");
            detailInfo.setPayeeCnapsCode(pyeeBankNo);

            //承兑人账号
            String acptAcctNo = object.getString("acptAcctNo");
            //承兑人名称
            String acptName = object.getString("acptName");
            detailInfo.setAcceptorAccName(acptName);
            detailInfo.setAcceptorAccNo(acptAcctNo);
            //承兑人行名
            String acptBankName = object.getString("acptBankName");
            detailInfo.setAcceptorBankName(acptBankName);
            //承兑人行号
            String acptBankNo = object.getString("acptBankNo");
            detailInfo.setAcceptorCnapsCode(acptBankNo);
            //金额
            String billMoney = object.getString("billMoney");
            detailInfo.setAmount(billMoney);
            //备注
            String rmrk = object.getString("rmrk");
            //票据种类
            String billType = object.getString("billType");


            detailInfo.setDraftType(billType);

            detailInfo.setExplain(rmrk);
            //流通状态
            String cirStatus = object.getString("cirStatus");
            detailInfo.setCirStatus(cirStatus);
            //票据状态
            String billStatus = object.getString("billStatus");
            detailInfo.setNoteStatus(billStatus);
            //流水号
            String transId = object.getString("transId");
            //持票单位编号
            String hldrId = object.getString("hldrId");
            //核心指令id
            String msgId = object.getString("msgId");
            // Four parts joined by underscores, e.g. billId B1, transId T1, hldrId H1 and msgId M1
            // give "B1_T1_H1_M1"; a missing part becomes "null" in the key.
            detailInfo.setBankRefKey(billId +"_"+ transId +"_"+ hldrId +"_"+ msgId);
            //币种
            detailInfo.setCurrency("RMB");

            String isAllowSplitBill = object.getString("isAllowSplitBill");

            //是否允许拆分转让
            detailInfo.setGrdBag(isAllowSplitBill);
            BankNoteDetailRequestBody body = request.getBody();
            detailInfo.setBusinessCode(body.getTranType());
            detailInfo.setIsNewECDS("0");
            // The note is added before the endorsement query, so a failure in that query still
            // leaves the note in the result.
            result.add(detailInfo);

            try {
                // Only transaction type 10 fetches endorsement sides; other types return notes
                // without them.
                if (body.getTranType().equals("10")) {
                    // This writes into the shared request body, so after the loop the body keeps
                    // the last note's number and range.
                    body.setStartNo(billRangeStart);
                    body.setEndNo(billRangeEnd);
                    body.setNoteNo(billNo);
                    // A new EndorseImpl is made for each note; its pack reads the note number and
                    // range just written into the body.
                    EndorseImpl impl = new EndorseImpl();
                    EBBankDetailResponse response = impl.doBiz(request);
                    List<Detail> details = response.getDetails();
                    Detail detail = details.get(0);
                    List<NoteSidesInfo> listSide = detail.getNoteSidesInfo();
                    for (int j=0;j<listSide.size();j++){
                        // Sides are numbered from 1 in list order: the first gets Resv1 "1", the
                        // second "2".
                        listSide.get(j).setResv1(j+1+"");
                    }
                    detailInfo.setNoteSidesInfo(listSide);
                    // An info query also hands on the fields that EndorseImpl read from PICE070110.
                    detailInfo.setRemark(detail.getRemark());
                    detailInfo.setTransferFlag(detail.getTransferFlag());

                }
            }catch(Exception e){
                // Any exception from the endorsement query, including an empty details list, marks
                // only this note's sides as failed and lets the loop go on to the next note.
                detailInfo.setIsNoteSidesError("Y");
            }

        }

        return result;
    }




}
