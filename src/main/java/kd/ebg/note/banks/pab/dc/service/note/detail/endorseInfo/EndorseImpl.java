/*
 * Queries a note's endorsement chain through bank code P70111 and returns it as a single Detail
 * with one side entry per transfer. pack takes the note number and sub-range from the request
 * body, which callers such as NoteHoldImpl fill beforehand. For an info request with at least one
 * side, parse makes a second call, PICE070110, and parseInfo copies that reply's note fields onto
 * the same Detail. Paging starts at tag "1", advances while the page is below the bank's
 * pageCount, and ends on an empty tag.
 */
package kd.ebg.note.banks.pab.dc.service.note.detail.endorseInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;

public class EndorseImpl extends AbstractNoteDetailImpl {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseImpl.class);
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The same code is hard-coded again in pack, so both must change together.
        return "P70111";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        // Never selected by matching; in this document it is created directly by
        // NoteHoldImpl.parse.
        return false;
    }

    @Override
    public String pack(BankNoteDetailRequest bankNoteDetailRequest, String pageTag) {

        //客户信息
        BankAcnt acnt = bankNoteDetailRequest.getAcnt();
        //请求信息
        BankNoteDetailRequestBody body = bankNoteDetailRequest.getBody();
        //公共请求
        JSONObject root = new JSONObject();

        //分页信息
        JSONObject pageInfo = new JSONObject();
        // pageTag is sent unchanged; getFirstPageTag supplies "1" and getNextPageTag the later
        // pages.
        pageInfo.put("pageNo", pageTag);  // 当前页码
        pageInfo.put("pageSize", "100"); // 	每页记录数
        root.put("pageInfo", pageInfo);
        //请求信息
        JSONObject requestDto = new JSONObject();
        //票据来源
        requestDto.put("dataSource", "1");
        requestDto.put("applAcctNo", acnt.getAccNo());
        // Note number and range come from the body, so the caller must set them first;
        // NoteHoldImpl writes them just before calling.
        requestDto.put("billNo", body.getNoteNo());
        requestDto.put("billRangeStart", body.getStartNo());
        requestDto.put("billRangeEnd", body.getEndNo());
        root.put("requestDto", requestDto);

        return PackerUtil.getPackerResult(root.toJSONString(), "P70111");
    }

    @Override
    public boolean isNeedPage() {
        return true;
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest bankNoteDetailRequest, String rspStr) {

        // One Detail is added before any parsing and every return hands back this list, so a
        // caller reading the first element gets it even when no sides are found.
        List<Detail> result = new ArrayList<>(1);

        Detail info = new Detail();
        result.add(info);
        //响应信息
        JSONObject retData = ParserUtil.getJsonRoot(rspStr);
        //retData
        JSONObject content = retData.getJSONObject("retData");

        JSONObject pageInfo = content.getJSONObject("pageInfo");

        // Reads count, not pageCount; a count of 0 or an absent field returns the Detail with no
        // sides set.
        int count = pageInfo.getIntValue("count");
        if (count == 0)
            return result;
        //list
        JSONArray list = content.getJSONArray("list");

        List<NoteSidesInfo> sides = new ArrayList<>(16);
        // A null or empty list also leaves the sides unset and skips the info call.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                NoteSidesInfo side = new NoteSidesInfo();
                JSONObject object = (JSONObject) list.get(i);
                //转让出票人名称
                String transFromName = object.getString("transFromName");
                side.setInitiatorName(transFromName);
                //转让接收人
                String transToName = object.getString("transToName");
                side.setOpponentName(transToName);
                //背书签收时间
                String signDt = object.getString("signDt");
                side.setSignDate(signDt);

                sides.add(side);

            }
            info.setNoteSidesInfo(sides);

            BankHeader header = bankNoteDetailRequest.getHeader();
            String subBizType = header.getSubBizType();
            // Only an info request fetches the full note data; other requests return just the
            // sides.
            if (!"info".equals(subBizType)) {
                return result;
            } else {

                String req = packInfo(bankNoteDetailRequest);
                // A second round trip through the inherited doBussiness with no paging; its reply
                // is parsed onto the same Detail that holds the sides.
                String res = doBussiness(req);
                parseInfo(info, res);
            }

            return result;
        } else
            return result;
    }

    /**
     * Builds the PICE070110 request from the same account, note number and range as pack, but
     * without page info.
     */
    public String packInfo(BankNoteDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        BankNoteDetailRequestBody body = request.getBody();
        //公共请求
        JSONObject root = new JSONObject();
        //请求信息
        JSONObject requestDto = new JSONObject();
        requestDto.put("applAcctNo", acnt.getAccNo());
        requestDto.put("dataSource", "1");
        requestDto.put("billNo", body.getNoteNo());
        requestDto.put("billRangeStart", body.getStartNo());
        requestDto.put("billRangeEnd", body.getEndNo());
        root.put("requestDto", requestDto);

        return PackerUtil.getPackerResult(root.toJSONString(), "PICE070110");

    }

    /**
     * Reads fields straight from retData as a single object, not from a list as parse does.
     */
    public void parseInfo(Detail detail, String response) {
        //根Json
        JSONObject content = ParserUtil.getJsonRoot(response);
        JSONObject retData = content.getJSONObject("retData");

        //票据种类
        String billType = retData.getString("billType");
        detail.setDraftType(billType);
        //出票日
        String remitDt = retData.getString("remitDt");
        detail.setIssueDate(remitDt);
        //到期日
        String dueDt = retData.getString("dueDt");
        detail.setDueDate(dueDt);
        //备注
        String billRemark = retData.getString("billRemark");
        detail.setRemark(billRemark);
        //出票人名称
        String drwrName = retData.getString("drwrName");
        detail.setDrawerAccName(drwrName);
        //出票人账号
        String drwrAcctNo = retData.getString("drwrAcctNo");
        detail.setDrawerAccNo(drwrAcctNo);
        //出票人开户行号
        String drwrBankNo = retData.getString("drwrBankNo");
        detail.setDrawerCnapsCode(drwrBankNo);
        //出票人开户行
        String drwrBankName = retData.getString("drwrBankName");
        detail.setDrawerBankName(drwrBankName);

        //收款人姓名
        String pyeeName = retData.getString("pyeeName");
        detail.setPayeeAccName(pyeeName);
        //收款人账号
        String pyeeAcctNo = retData.getString("pyeeAcctNo");
        detail.setPayeeAccNo(pyeeAcctNo);
        //收款人开户行名
        String pyeeBankName = retData.getString("pyeeBankName");
        detail.setPayeeBankName(pyeeBankName);
        //收款人开户行号
        String pyeeBankNo = retData.getString("pyeeBankNo");
        detail.setPayeeCnapsCode(pyeeBankNo);
        //金额
        String billMoney = retData.getString("billMoney");
        detail.setAmount(billMoney);
        //承兑人名称
        String acptName = retData.getString("acptName");
        detail.setAcceptorAccName(acptName);
        //承兑人账号
        String acptAcctNo = retData.getString("acptAcctNo");
        detail.setAcceptorAccNo(acptAcctNo);
        //承兑人开户行号
        String acptBankNo = retData.getString("acptBankNo");
        detail.setAcceptorCnapsCode(acptBankNo);
        //承兑人开户行名
        String acptBankName = retData.getString("acptBankName");
        detail.setAcceptorBankName(acptBankName);
        //禁止背书标记
        String banEndrsmtMark = retData.getString("banEndrsmtMark");
        detail.setTransferFlag(banEndrsmtMark);
        //票据状态
        String billStatus = retData.getString("billStatus");
        detail.setNoteStatus(billStatus);
        //流通状态
        String cirStatus = retData.getString("cirStatus");
        detail.setCirStatus(cirStatus);

    }

    @Override
    public String getFirstPageTag() {
        return "1";
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        JSONObject content = ParserUtil.getJsonRoot(rspStr);
        JSONObject retData = content.getJSONObject("retData");
        JSONObject pageInfo = retData.getJSONObject("pageInfo");
        int pageCount = pageInfo.getIntValue("pageCount");
        // pageTag must be numeric, or parseInt throws NumberFormatException.
        int pre = Integer.parseInt(pageTag);
        // Example: tag "2" with pageCount 3 gives "3", while tag "3" gives "", which isLastPage
        // treats as the end. An absent pageCount reads as 0, so any tag of 0 or more ends paging
        // at once.
        if (pre < pageCount){
            pre ++;
            return pre + "";
        }

        return "";
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        // True only for an empty tag; the response string is not examined.
        if (StringUtils.isEmpty(pageTag))
            return true;
        return false;
    }


}
