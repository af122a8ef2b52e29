/*
 * Submits a P70104 discount application for a single receivable note. pack first runs a live
 * P70102 detail query through SplideUtil and doBussiness to get the bank's billId and hldrId. It
 * then builds the discount request around those identifiers, the note's accounts and amounts, and
 * fixed discount settings, and wraps it with PackerUtil. parse hands the reply to
 * ParserUtil.parsePay with the request's own notes, and status follow-ups go to
 * QueryDiscountNoteReceivableImpl.
 */
package kd.ebg.note.banks.pab.dc.service.note.receivable.discount;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.receivable.SplideUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserRateUtils;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class DiscountNoteReceivableImpl extends AbstractNoteReceivableImpl {

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // The batch size is one note, which pack relies on because it reads infos[0] alone.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryDiscountNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P70104";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("贴现申请(P70104)", "DiscountNoteReceivableImpl_0",
                "ebg-note-banks-pab-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }
    

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        // pack makes a bank call of its own before returning, so a failed lookup throws from
        // SplideUtil and no discount message is built. The lookup asks for page 1 and uses the
        // same transNo that the discount entry carries.
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        SplideUtil splideUtil = new SplideUtil();
        String pack4Split = splideUtil.packNoteDetailRequest(infos, "1", "NES.007.20.00P");
        String res4Split = doBussiness(pack4Split);
        Map<String, String> result = splideUtil.parseNoteInfoDetail(res4Split);

        NoteReceivableInfo info = infos[0];

        JSONObject root = new JSONObject();
        JSONObject requestDto = new JSONObject();
        requestDto.put("dataSource", "1");
        // A new 16-digit batch number is generated on each pack call.
        requestDto.put("batchNumber", Sequence.gen16NumSequence());
        root.put("requestDto", requestDto);
        JSONArray reqInfoList = new JSONArray();
        requestDto.put("reqInfoList", reqInfoList);

        JSONObject object = new JSONObject();
        reqInfoList.add(object);
        object.put("applAcctNo", info.getDrawerAccNo());
        object.put("applBankNo", info.getDrawerBankCnaps());

        String billId_hldrId = info.getBankRefKey();
        if (StringUtils.isEmpty(billId_hldrId)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("bankRefKey不满足条件，无法处理",
                    "DiscountNoteReceivableImpl_1",
                    "ebg-note-banks-pab-dc", new Object[0]));
        }
        // The key must split into at least four underscore-separated parts, as in the withdrawal
        // flow, even though the identifiers sent below come from the lookup.
        String[] bankRefKey = billId_hldrId.split("_");
        if (bankRefKey.length < 4){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("bankRefKey不满足条件，无法处理",
                    "DiscountNoteReceivableImpl_1",
                    "ebg-note-banks-pab-dc", new Object[0]));
        }
        // These values come from the bank's first listed bill, not from bankRefKey; only the first
        // part of the key was used to find that bill.
        object.put("billId", result.get("billId"));
        object.put("hldrId", result.get("hldrId"));
        object.put("transAmt", info.getAmount());
        object.put("transNo", "NES.007.20.00P");
        object.put("reserveFlag", "0");
        object.put("rmrkByPropsr", info.getExplanation());

        JSONObject discInfo = new JSONObject();
        object.put("discInfo", discInfo);
        discInfo.put("discType", "RM00");
        discInfo.put("rateType", "360");
        // The rate goes through ParserRateUtils.convertCentStr2Yuan, while discAmt and the other
        // note values are copied as they are.
        discInfo.put("discRate", ParserRateUtils.convertCentStr2Yuan(info.getDisCountRate()));
        // The discount date is today's date on the server clock, formatted as eight digits in
        // yyyyMMdd order.
        discInfo.put("discDt", DateTimeUtils.format(new Date(), "yyyyMMdd"));
        discInfo.put("discAmt", info.getDisCountAmount());
        discInfo.put("toAcctNo", "0");
        discInfo.put("toBankNo", info.getPayeeBankCnaps());
        discInfo.put("toBankName", info.getPayeeBankName());
        discInfo.put("aoAcctNo", info.getAcceptorAccNo());
        discInfo.put("aoAcctName", info.getAcceptorAccName());
        discInfo.put("aoBankNo", info.getAcceptorBankCnaps());
        discInfo.put("sttlmMk", "ST01");
        discInfo.put("banEndrsmtMark", "EM00");

        return PackerUtil.getPackerResult(root.toJSONString(), "P70104");

    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rspStr) {
        // The reply is applied through ParserUtil.parsePay to the request's own list, and that
        // list is returned.
        List<NoteReceivableInfo> infos = bankNoteReceivableRequest.getNoteReceivableInfos();
        ParserUtil.parsePay(infos, rspStr);
        return infos;
    }


}
