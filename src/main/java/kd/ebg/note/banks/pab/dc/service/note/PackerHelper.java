/*
 * Builds one outgoing request as a run of fixed-width header fields followed by the body text.
 * createReqMsgWithHead writes each field in a set order through addFormattedField, which pads with
 * spaces, or addFormattedFieldNumber, which pads with '0'. These delegate to formatLen4Normal and
 * formatLen4Number. Both pass the request context's charset to StringFormater.formatLen, the same
 * charset used to measure the body length. An UnsupportedEncodingException during padding becomes
 * a service exception whose message includes the field's localized name.
 */
package kd.ebg.note.banks.pab.dc.service.note;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.note.banks.pab.dc.BankBusinessConfig;
import kd.ebg.note.banks.pab.dc.service.note.util.SzdbNewMessageUtil;

/**
 * Builds one request as a fixed-width text header followed directly by the JSON body, with no
 * separator between them.
 */
public class PackerHelper {

    /**
     * Delegates with pageNum 0, so the continuation flag is "0" and the request count is 0 padded
     * with '0' to three positions.
     */
    public static String createReqMsgWithHead(String reqNo, String tradeCode, String body) {
        return createReqMsgWithHead(reqNo, tradeCode, body, 0);

    }

    /**
     * Each field's position depends only on the widths of the fields written before it. Reordering
     * a call or changing a width therefore moves every later field. pageNum feeds both the
     * continuation flag and the request count: pageNum 2 gives flag "1" and "2" padded with '0' to
     * three positions.
     */
    public static String createReqMsgWithHead(String reqNo, String tradeCode, String body, int pageNum) {
        StringBuffer sb = new StringBuffer();

        addFormattedField(sb, ResManager.loadKDString("报文类别编号", "PackerHelper_0", "ebg-note-banks-pab-dc", new Object[0]), BankBusinessConfig.getTypeCode(), 6);
        // The charset code written here comes from the same context charset that later measures
        // the body and pads every field, so the declared encoding matches the bytes counted.
        addFormattedField(sb, ResManager.loadKDString("报文编码", "PackerHelper_1", "ebg-note-banks-pab-dc", new Object[0]), SzdbNewMessageUtil.getCharsetParameterValue(RequestContextUtils.getCharset()), 2);
        addFormattedField(sb, ResManager.loadKDString("报文发送协议", "PackerHelper_2", "ebg-note-banks-pab-dc", new Object[0]), "01", 2);
        addFormattedField(sb, ResManager.loadKDString("企业银企直连标准代码。", "PackerHelper_3", "ebg-note-banks-pab-dc", new Object[0]), RequestContextUtils.getBankParameterValue("EnterpriseCode"), 20);
        // Counts encoded bytes rather than Java characters. Under a multi-byte charset, a body
        // with non-ASCII text has a larger value here than body.length().
        int bodyLength = EncodingUtil.encode(body, RequestContextUtils.getCharset()).length;
        // This numeric field is padded with '0' to 10 positions. It describes only the JSON body
        // appended at the end, not the header.
        addFormattedFieldNumber(sb, ResManager.loadKDString("接收报文长度", "PackerHelper_4", "ebg-note-banks-pab-dc", new Object[0]), String.valueOf(bodyLength), 10);
        addFormattedField(sb, ResManager.loadKDString("交易码", "PackerHelper_5", "ebg-note-banks-pab-dc", new Object[0]), tradeCode, 6);
        addFormattedField(sb, ResManager.loadKDString("操做员代码", "PackerHelper_6", "ebg-note-banks-pab-dc", new Object[0]), RequestContextUtils.getBankParameterValue("OperatorCode"), 5);
        addFormattedField(sb, ResManager.loadKDString("服务类型", "PackerHelper_7", "ebg-note-banks-pab-dc", new Object[0]), "01", 2);
        addFormattedField(sb, ResManager.loadKDString("交易日期", "PackerHelper_8", "ebg-note-banks-pab-dc", new Object[0]), DateTimeUtils.format(new Date(), "yyyyMMdd"), 8);
        addFormattedField(sb, ResManager.loadKDString("交易时间", "PackerHelper_9", "ebg-note-banks-pab-dc", new Object[0]), DateTimeUtils.format(new Date(), "HHmmss"), 6);
        addFormattedField(sb, ResManager.loadKDString("请求方系统流水号", "PackerHelper_10", "ebg-note-banks-pab-dc", new Object[0]), reqNo, 20);
        // Return code and description are sent empty, so these fields consist only of padding, 6
        // and 100 positions wide.
        addFormattedField(sb, ResManager.loadKDString("返回码", "PackerHelper_11", "ebg-note-banks-pab-dc", new Object[0]), "", 6);
        addFormattedField(sb, ResManager.loadKDString("返回描述", "PackerHelper_12", "ebg-note-banks-pab-dc", new Object[0]), "", 100);
        // Only exactly 0 gives flag "0"; every other value, negative ones included, takes the else
        // branch and gives "1".
        if (pageNum == 0) {
            addFormattedField(sb, ResManager.loadKDString("后续包标志", "PackerHelper_13", "ebg-note-banks-pab-dc", new Object[0]), "0", 1);
        } else {
            addFormattedField(sb, ResManager.loadKDString("后续包标志", "PackerHelper_13", "ebg-note-banks-pab-dc", new Object[0]), "1", 1);
        }
        addFormattedFieldNumber(sb, ResManager.loadKDString("请求次数", "PackerHelper_14", "ebg-note-banks-pab-dc", new Object[0]), String.valueOf(pageNum), 3);
        addFormattedField(sb, ResManager.loadKDString("签名标识", "PackerHelper_15", "ebg-note-banks-pab-dc", new Object[0]), "0", 1);
        addFormattedField(sb, ResManager.loadKDString("签名数据包格式", "PackerHelper_16", "ebg-note-banks-pab-dc", new Object[0]), "1", 1);
        addFormattedField(sb, ResManager.loadKDString("签名算法", "PackerHelper_17", "ebg-note-banks-pab-dc", new Object[0]), "RSA-SHA1", 12);
        // The literal is already ten characters, the full width of the field.
        addFormattedField(sb, ResManager.loadKDString("签名数据长度", "PackerHelper_18", "ebg-note-banks-pab-dc", new Object[0]), "0000000000", 10);
        addFormattedField(sb, ResManager.loadKDString("附件数目", "PackerHelper_19", "ebg-note-banks-pab-dc", new Object[0]), "0", 1);

        // The body follows the last header field (attachment count) with no separator, so a reader
        // must split on the summed header widths.
        sb.append(body);
        return sb.toString();
    }

    /**
     * Left unset, the fixed width is filled with spaces; the boolean false passed to formatLen
     * distinguishes this from the numeric variant.
     */
    public static void addFormattedField(StringBuffer sb, String fieldName, String fieldValue, int fixLen) {
        String formattedValue = formatLen4Normal(fieldName, fieldValue, fixLen);
        sb.append(formattedValue);
    }


    /**
     * Used for the two numeric fields, body length and request count, where padding is '0' instead
     * of spaces.
     */
    public static void addFormattedFieldNumber(StringBuffer sb, String fieldName, String fieldValue, int fixLen) {
        String formattedValue = formatLen4Number(fieldName, fieldValue, fixLen);
        sb.append(formattedValue);
    }

    /**
     * The fieldName only appears in the error message; it plays no part in the formatted value.
     */
    public static String formatLen4Number(String fieldName, String fieldValue, int fixLen) {
        try {
            return StringFormater.formatLen(fieldValue, fixLen, true, '0', RequestContextUtils.getCharset());
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("格式化%s字段异常。", "PackerHelper_20", "ebg-note-banks-pab-dc", new Object[0]), fieldName), e.getMessage());
        }
    }

    public static String formatLen4Normal(String fieldName, String fieldValue, int fixLen) {
        try {
            return StringFormater.formatLen(fieldValue, fixLen, false, ' ', RequestContextUtils.getCharset());
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("格式化%s字段异常。", "PackerHelper_20", "ebg-note-banks-pab-dc", new Object[0]), fieldName), e.getMessage());
        }
    }


}
