/*
 * Issues a paper draft with the bank in two steps. pack builds the P70101 application for the
 * single note in the request, and parse reads the reply and stores the returned billId and hldrId
 * on the note. parse then immediately packs, sends and parses the P70104 confirmation through the
 * two confirm overloads. The note object is the shared state: parse writes reserved1 and reserved2
 * before confirm(info) reads them, so the confirmation can only follow a successful application
 * parse. Status follow-up goes through QueryRegisterNotePayableImpl via defaultQueryClass.
 */
package kd.ebg.note.banks.pab.dc.service.note.payable.register;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.pab.dc.service.note.util.PackerUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.ParserUtil;
import kd.ebg.note.banks.pab.dc.service.note.util.QueryUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 企业开立纸质票据：先提交出票申请，成功后再调用银行的出票确认接口。
 */
public class RegisterNotePayableImpl extends AbstractNotePayableImpl {

	private final EBGLogger logger = EBGLogger.getInstance().getLogger(RegisterNotePayableImpl.class);


	/**
	 * 对于出票，使用一票一报
	 */
	@Override
	public int getBatchSize() {
		// One note per request; pack takes the request-level drawer account and batch number from
		// infos[0], which only describes the whole request because it carries a single note.
		return 1;
	}

	@Override
	public Class<? extends IQueryNotePayable> defaultQueryClass() {
		return QueryRegisterNotePayableImpl.class;
	}


	@Override
	public String getDeveloper() {
		return null;
	}

	@Override
	public String getBizCode() {
		return "P70101";
	}

	@Override
	public String getBizDesc() {
		return null;
	}

	@Override
	public boolean match(NotePayableInfo notePayableInfo) {
		return false;
	}

	@Override
	public String pack(BankNotePayableRequest bankNotePayableRequest, String pageTag) {

		// The array holds the notes of this request; the request-level fields below read only its
		// first element, while the loop adds one reqInfoList entry per note.
		NotePayableInfo[] infos = bankNotePayableRequest.getNotePayableInfosAsArray();

		JSONObject root = new JSONObject();
		JSONObject requestDto = new JSONObject();
		requestDto.put("applAcctNo", infos[0].getDrawerAccNo());
		requestDto.put("operCode", "OC00");
		requestDto.put("dataSource", "1");
		requestDto.put("batchNumber", infos[0].getBankBatchSeqId()); //纸票签发-批次号
		root.put("requestDto", requestDto);

		JSONArray reqInfoList = new JSONArray();
		requestDto.put("reqInfoList", reqInfoList);
		for (int i = 0; i < infos.length; i++) {
			NotePayableInfo info = infos[i];
			JSONObject object = new JSONObject();
			reqInfoList.add(object);

			//商业承兑汇票
			if (info.getDraftType().equals("AC02")) {
				object.put("ifAssuFlag", "0");
			}
			object.put("pyeeAcctNo", info.getPayeeAccNo()); // 收款人账号
			object.put("acptName", info.getAcceptorAccName()); // 承兑人名称
			object.put("billMoney", info.getAmount()); // 汇票金额
			object.put("dueDt", LocalDateUtil.formatDate(info.getDueDate())); // 到期日

			object.put("acptAcctNo", info.getAcceptorAccNo()); // 承兑人账号
			object.put("drwrAcctNo", info.getDrawerAccNo()); // 出票人账号
			object.put("billOrigin", "CS02"); // 电票属性 纸质
			object.put("drwrBankNo", info.getDrawerBankCnaps()); // 出票人总社行号
			object.put("drwrName", info.getDrawerAccName()); // 出票人名称
			// The issue date is the current system date at pack time, formatted as eight digits
			// year, month, day, not a date taken from the note.
			object.put("remitDt", DateTimeUtils.format(new Date(), "yyyyMMdd") ); // 汇出行的签发日期
			object.put("billType", info.getDraftType()); // 票据类型 纸质票据：AC01:银行承兑汇票 AC02:商业承兑汇票
			object.put("banEndrsmtMark", "EM00"); // 可转让
			object.put("acptBankNo", info.getAcceptorBankCnaps()); // 企业发起纸票签发交易时，承兑人开户行行号
			object.put("billClass", "ME02"); // 电票票面类型 纸质电子票据
			object.put("pyeeName", info.getPayeeAccName()); // 收款人名称
			object.put("pyeeBankNo", info.getPayeeBankCnaps()); // 收款人总社行号
			object.put("isAllowSplitBill", info.getGrdBag()); // 是否允许持票人分包转让
			// txlFlowNo carries the note's bankDetailSeqId; parse matches each reply entry back to
			// its note through QueryUtil.selectPayable using this same value.
			object.put("txlFlowNo", info.getBankDetailSeqId()); // 交易流水号

			//其他信息，参考协议里不传的参数的传值
			object.put("phone", "");
		}


		// PackerUtil wraps the JSON body with the transaction code P70101; the confirmation step
		// uses P70104 instead.
		return PackerUtil.getPackerResult(root.toJSONString(), "P70101");
	}

	@Override
	public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String rspStr) {

		// The returned list holds the same note objects that are updated below, so every state
		// change made here is visible to the caller.
		List<NotePayableInfo> infos = bankNotePayableRequest.getNotePayableInfoList();
		//解析返回报文
		JSONObject retData = ParserUtil.getJsonRoot(rspStr);

		//解析返回码和返回信息
		String retCode = retData.getString("retCode");
		// Any retCode other than 000000 marks every note in the request FAIL with the bank's code
		// and message, and retData is not read.
		if (!"000000".equals(retCode)) {
			String retMsg = retData.getString("retMsg");
			EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, retCode, retMsg);
		} else {

			JSONObject content = retData.getJSONObject("retData");
			JSONArray list = content.getJSONArray("list");
			for (int i = 0; i < list.size(); i++) {
				JSONObject object = (JSONObject) list.get(i);
				String txlFlowNo = object.getString("txlFlowNo");
				// A reply entry whose txlFlowNo matches no note in the request is skipped without
				// changing any state.
				NotePayableInfo info = QueryUtil.selectPayable(infos, txlFlowNo);
				if (info != null) {
					String billId = object.getString("billId");
					String hldrId = object.getString("hldrId");

					// If either id is missing, the note becomes UNKNOWN and parse returns at once,
					// so later list entries are not processed and no confirmation is sent for this
					// note.
					if (StringUtils.isEmpty(billId) || StringUtils.isEmpty(hldrId)) {
						EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, retCode, ResManager.loadKDString("银行返回数据不全，无法同步交易结果，请线下确认。", "RegisterNotePayableImpl_0", "ebg-note-banks-pab-dc", new Object[0]));
						return infos;
					}
					info.setReserved1(billId);
					info.setReserved2(hldrId);
					// The application reply sets bankRefKey to billId_hldrId, for example B1 and
					// H1 give "B1_H1". If the confirmation succeeds, confirm(info, rsp) replaces
					// it with transId_msgId.
					info.setBankRefKey(billId + "_" + hldrId);

					// The note is SUBMITED before the confirmation is sent; the confirmation parse
					// then overrides this with UNKNOWN on a bad reply, or sets it again on
					// success.
					EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "", ResManager.loadKDString("出票提交银企成功。", "RegisterNotePayableImpl_1", "ebg-note-banks-pab-dc", new Object[0]));

					// The confirmation runs synchronously inside parse through doBussiness. Any
					// exception while packing, sending or parsing it marks this note UNKNOWN with
					// the application's retCode, then rethrows as a service exception, which also
					// ends the loop over the remaining entries.
					try {
						//进行下一步确认
						String confirmPack = confirm(info);
						String confirmResponse = doBussiness(confirmPack);
						confirm(info,confirmResponse);

					} catch (Exception e) {
						EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, retCode, ResManager.loadKDString("确认出票异常","RegisterNotePayableImpl_2",
								"ebg-note-banks-pab-dc", new Object[0]));
						throw EBExceiptionUtil.serviceException(ResManager.loadKDString("确认出票异常","RegisterNotePayableImpl_2", "ebg-note-banks-pab-dc", new Object[0]),e);
					}

				}

			}
		}

		return infos;
	}

	/**
	 * 组装出票确认报文
	 */
	public String confirm(NotePayableInfo info) {

		// Builds the P70104 confirmation from the billId and hldrId that parse stored in reserved1
		// and reserved2, with a new batch number from Sequence.gen16NumSequence rather than the
		// note's own. drwrAutoType is derived identically at request and entry level: autoAccept
		// and autoReceive both "1" gives AT04, only autoAccept "1" gives AT02, and anything else
		// gives AT00, so autoReceive alone has no effect. getAutoAccept must be non-null, since
		// equals is called on it.
		JSONObject root = new JSONObject();
		JSONObject requestDto = new JSONObject();
		requestDto.put("dataSource", "1");
		if (info.getAutoAccept().equals("1") && info.getAutoReceive().equals("1")) {//如果需要自动承兑并自动签收
			requestDto.put("drwrAutoType", "AT04"); //4 自动承兑并自动签收
		} else if (info.getAutoAccept().equals("1")) {//如果需要自动承兑
			requestDto.put("drwrAutoType", "AT02"); //02:自动承兑
		} else {
			requestDto.put("drwrAutoType", "AT00"); //00:手工
		}
		requestDto.put("operCode", "OC00");
		requestDto.put("batchNumber", Sequence.gen16NumSequence());

		root.put("requestDto", requestDto);

		JSONArray reqInfoList = new JSONArray();
		requestDto.put("reqInfoList", reqInfoList);
		JSONObject object = new JSONObject();
		reqInfoList.add(object);

		object.put("applAcctNo", info.getDrawerAccNo());
		object.put("applBankNo", info.getDrawerBankCnaps());
		object.put("billId", info.getReserved1()); //出票申请返回的billId
		object.put("hldrId", info.getReserved2()); //出票申请返回的hldrId
		// The amount is sent as its toString text, so getAmount must not be null here.
		object.put("transAmt", info.getAmount().toString()); //票面金额
		object.put("transNo", "NES.001.20.00P"); //交易码

		if (info.getAutoAccept().equals("1") && info.getAutoReceive().equals("1")) {//如果需要自动承兑并自动签收
			object.put("drwrAutoType", "AT04"); //4 自动承兑并自动签收
		} else if (info.getAutoAccept().equals("1")) {//如果需要自动承兑
			object.put("drwrAutoType", "AT02"); //02:自动承兑
		} else {
			object.put("drwrAutoType", "AT00"); //00:手工
		}
		//写死不需要绑定保证金
		object.put("reserveFlag", "0");

		return PackerUtil.getPackerResult(root.toJSONString(), "P70104");
	}

	/**
	 * Parses the confirmation reply for one note. A non-000000 code leaves the note UNKNOWN with
	 * the bank's code and message rather than FAIL. Each complete entry clears reserved1, keeps
	 * hldrId in reserved2, stores transId in reserved3, clears reserved4 and sets bankRefKey to
	 * transId_msgId, for example T1 and M1 give "T1_M1".
	 */
	public void confirm(NotePayableInfo info, String rspStr) {
		JSONObject retData = ParserUtil.getJsonRoot(rspStr);
		String retCode = retData.getString("retCode");
		String retMsg = retData.getString("retMsg");
		if (!"000000".equals(retCode)) {
			EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, retCode, retMsg);
		}else{
			JSONObject content = retData.getJSONObject("retData");
			JSONArray list = content.getJSONArray("list");
			// Every entry writes to the same note, so with several complete entries the last one's
			// ids are the ones kept; an incomplete entry stops the loop and leaves the note
			// UNKNOWN.
			for(int i = 0; i < list.size(); i++){
				JSONObject object = (JSONObject) list.get(i);
				String billId = object.getString("billId");
				String hldrId = object.getString("hldrId");

				if (StringUtils.isEmpty(billId) || StringUtils.isEmpty(hldrId)) {
					EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, retCode, ResManager.loadKDString("银行返回数据不全，无法同步交易结果，请线下确认。", "RegisterNotePayableImpl_0", "ebg-note-banks-pab-dc", new Object[0]));
					return;
				}
				info.setReserved1("");
				info.setReserved2(hldrId);

				String transId = object.getString("transId"); //交易编号
				String msgId = object.getString("msgId");
				info.setBankRefKey(transId + "_" + msgId);
				info.setReserved3(transId);
				info.setReserved4("");
				EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, "", ResManager.loadKDString("出票提交银企成功。", "RegisterNotePayableImpl_1", "ebg-note-banks-pab-dc", new Object[0]));
			}
		}
	}

}
