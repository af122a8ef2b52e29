package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.frame.AbstractBankImpl;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailPretreatImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * The example that does the host platform's part, against the bank stand-in. It reads the settings
 * (bankAddress, charset, EnterpriseCode, OperatorCode) and one input JSON, {"class", "notes"},
 * creates the plug-in class by name and runs doBiz on the notes, in requests of at most the
 * class's getBatchSize() notes (one where it gives 0); with "query" it runs the class's
 * defaultQueryClass() instead, and with a class name that class, after setting on each note the
 * fields of the fields file when one is given (the host's own view of a note, such as the holder's
 * account of a receivable note). It prints the notes in the input's form, so that one step's
 * output is the next step's input.
 * <p>
 * A detail query's input, {"pretreatments", "acnt", "header", "body"}, names the pretreatments
 * instead: the one whose match accepts the request names the class for the header's subBizType,
 * which runs, asked again with the next pageNum while its keepFlag is "0". It prints the details,
 * or that the flow is not offered.
 *
 * Usage: Host &lt;settings.properties&gt; &lt;input.json&gt; [query | &lt;class name&gt; [&lt;fields.json&gt;]]
 */
public class Host {

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        configure(settings);
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        try {
            JSONObject output = run(read(args[1]), args.length > 2 ? args[2] : null, args.length > 3 ? read(args[3]) : null);
            out.println(JSON.toJSONString(output, SerializerFeature.PrettyFormat));
        } catch (EBServiceException e) {
            out.println("refused: " + e.getMessage());
            System.exit(1);
        }
    }

    private static JSONObject read(String file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    /** Fills the call context from the settings. */
    public static void configure(Properties settings) {
        RequestContextUtils.setBankAddress(settings.getProperty("bankAddress"));
        RequestContextUtils.setCharset(settings.getProperty("charset"));
        RequestContextUtils.setBankParameterValue("EnterpriseCode", settings.getProperty("EnterpriseCode"));
        RequestContextUtils.setBankParameterValue("OperatorCode", settings.getProperty("OperatorCode"));
    }

    /** Runs one step: step is null, "query" or the name of the class to run; fields may be null. */
    public static JSONObject run(JSONObject input, String step, JSONObject fields) throws Exception {
        if (input.containsKey("pretreatments")) {
            return detail(input);
        }
        String name = step == null || "query".equals(step) ? input.getString("class") : step;
        if (fields != null) {
            for (Object note : input.getJSONArray("notes")) {
                ((JSONObject) note).putAll(fields);
            }
        }
        Object impl = Class.forName(name).newInstance();
        boolean payable = impl instanceof AbstractNotePayableImpl || impl instanceof IQueryNotePayable;
        if ("query".equals(step)) {
            impl = (payable ? ((AbstractNotePayableImpl) impl).defaultQueryClass()
                    : ((AbstractNoteReceivableImpl) impl).defaultQueryClass()).newInstance();
        }
        int size = Math.max(((AbstractBankImpl<?, ?>) impl).getBatchSize(), 1);
        JSONArray all = input.getJSONArray("notes");
        List<Object> notes = new ArrayList<>();
        for (int from = 0; from < all.size(); from += size) {
            JSONArray batch = new JSONArray(all.subList(from, Math.min(from + size, all.size())));
            if (payable) {
                BankNotePayableRequest request = new BankNotePayableRequest(batch.toJavaList(NotePayableInfo.class));
                notes.addAll(impl instanceof IQueryNotePayable ? ((IQueryNotePayable) impl).doBiz(request)
                        : ((AbstractNotePayableImpl) impl).doBiz(request));
            } else {
                BankNoteReceivableRequest request = new BankNoteReceivableRequest(batch.toJavaList(NoteReceivableInfo.class));
                notes.addAll(impl instanceof IQueryNoteReceivable ? ((IQueryNoteReceivable) impl).doBiz(request)
                        : ((AbstractNoteReceivableImpl) impl).doBiz(request));
            }
        }
        JSONObject output = new JSONObject(true);
        output.put("class", name);
        output.put("notes", notes);
        return output;
    }

    private static JSONObject detail(JSONObject input) throws Exception {
        BankNoteDetailRequest request = input.toJavaObject(BankNoteDetailRequest.class);
        String subBizType = request.getHeader().getSubBizType();
        JSONObject output = new JSONObject(true);
        for (Object name : input.getJSONArray("pretreatments")) {
            AbstractNoteDetailPretreatImpl pretreat = (AbstractNoteDetailPretreatImpl) Class.forName((String) name).newInstance();
            if (pretreat.match(request)) {
                output.put("pretreatment", name);
                String implName = pretreat.getImplClass(subBizType);
                if (implName == null) {
                    output.put("message", "subBizType " + subBizType + " is not offered by this flow");
                    return output;
                }
                AbstractNoteDetailImpl impl = (AbstractNoteDetailImpl) Class.forName(implName).newInstance();
                EBBankDetailResponse response = impl.doBiz(request);
                List<Detail> details = new ArrayList<>(response.getDetails());
                while ("0".equals(response.getKeepFlag())) {
                    request.getBody().setPageNum(request.getBody().getPageNum() + 1);
                    response = impl.doBiz(request);
                    details.addAll(response.getDetails());
                }
                output.put("class", implName);
                output.put("details", details);
                return output;
            }
        }
        output.put("message", "no pretreatment matches");
        return output;
    }
}
