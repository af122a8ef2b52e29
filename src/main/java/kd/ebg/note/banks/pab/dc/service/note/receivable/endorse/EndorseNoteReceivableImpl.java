/*
 * Builds and interprets an electronic-note endorsement request for one receivable note. pack first
 * sends a bill-detail query through SplideUtil and the inherited doBussiness call. It then builds
 * a JSON body whose bill and holder ids come from that query's result, while the applicant and
 * endorsee fields come from the note itself, and PackerUtil wraps the body under code P70104.
 * parse hands the response to ParserUtil.parsePay, which updates the request's notes in place.
 * Following up the status of a submitted endorsement is left to QueryEndorseNoteReceivableImpl.
 */
package kd.ebg.note.banks.pab.dc.service.note.receivable.endorse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.receivable.SplideUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class EndorseNoteReceivableImpl extends AbstractNoteReceivableImpl {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseNoteReceivableImpl.class);

    @Override
    public long getBankInterval() {
        return 0L;
    }

    @Override
    public int getBatchSize() {
        // One note per batch, which matches pack: it builds the body from infos[0] only.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        // Names the class used to query the outcome of an endorsement after it has been submitted.
        return QueryEndorseNoteReceivableImpl.class;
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
        return ResManager.loadKDString("电票背书(P70104)", "EndorseNoteReceivableImpl_2", "ebg-note-banks-pab-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Accepts every note, so this implementation filters nothing out.
        return true;
    }



    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo[] infos = request.getNotePayableInfosAsArray();
        // query the bill details first to obtain the current billId and hldrId
        SplideUtil splideUtil = new SplideUtil();
        // The detail request is sent and its response parsed into a map before any endorsement
        // field is set. The map's billId and hldrId entries are copied into the body further down.
        String pack4Split = splideUtil.packNoteDetailRequest(infos,"1","NES.006.20.00P");
        String res4Split = doBussiness( pack4Split );
        Map<String,String> result = splideUtil.parseNoteInfoDetail(res4Split);
        NoteReceivableInfo info = infos[0];
        JSONObject root = new JSONObject();
        JSONObject requestDto = new JSONObject();
        requestDto.put("dataSource","1");
        // Sequence generates a new batch number on each pack call, so repeating the call produces
        // a different batch.
        requestDto.put("batchNumber", Sequence.gen16NumSequence());
        root.put("requestDto",requestDto);
        JSONArray reqInfoList = new JSONArray();
        requestDto.put("reqInfoList",reqInfoList);
        JSONObject object = new JSONObject();
        reqInfoList.add(object);
        object.put("applAcctNo",info.getDrawerAccNo());
        object.put("applBankNo",info.getDrawerBankCnaps());
        String billId_hldrId = info.getBankRefKey();
        // The bank reference key must be non-empty and must split on underscores into at least two
        // parts, such as "A_B". An empty key raises a service exception here.
        if (StringUtils.isEmpty(billId_hldrId)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("bankRefKey不满足条件，无法处理", "EndorseNoteReceivableImpl_3", "ebg-note-banks-pab-dc", new Object[0]));
        }
        // String.split drops trailing empty parts, so "AB" and "A_" both give one part and fail
        // the check below, while "A_B" gives two and passes.
        String[] bankRefKey = billId_hldrId.split("_");
        if (bankRefKey.length<2){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("bankRefKey不满足条件，无法处理", "EndorseNoteReceivableImpl_3", "ebg-note-banks-pab-dc", new Object[0]));
        }
        // The bill and holder ids sent here come from the detail query result, not from the bank
        // reference key checked above.
        object.put("billId",result.get("billId"));
        object.put("hldrId",result.get("hldrId"));
        object.put("transNo","NES.006.20.00P");
        object.put("transAmt",info.getAmount());
        object.put("billNo",info.getBillNo());
        object.put("reserveFlag","0");
        object.put("rmrkByPropsr",info.getExplanation());
        JSONObject endrsmtInfo = new JSONObject();
        object.put("endrsmtInfo",endrsmtInfo);
        // The endorsement date is the current date at pack time, formatted as yyyyMMdd.
        endrsmtInfo.put("endrsmtDt", DateTimeUtils.format(new Date(),"yyyyMMdd"));
        endrsmtInfo.put("endrseeName",info.getPayeeAccName());
        endrsmtInfo.put("endrseeAcctNo",info.getPayeeAccNo());
        endrsmtInfo.put("endrseeBankName",info.getPayeeBankName());
        // The endorsee account name repeats the payee account name already used for endrseeName.
        endrsmtInfo.put("endrseeAcctName",info.getPayeeAccName());
        endrsmtInfo.put("endrseeBankNo",info.getPayeeBankCnaps());
        // The note's transfer flag is passed through as the ban-endorsement mark.
        endrsmtInfo.put("banEndrsmtMark",info.getTransferFlag());
        return PackerUtil.getPackerResult(root.toJSONString(), "P70104");
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        // parsePay writes its results onto the request's own note list, and that same list is
        // returned.
        ParserUtil.parsePay(infos,responseStr);
        return infos;
    }
}
