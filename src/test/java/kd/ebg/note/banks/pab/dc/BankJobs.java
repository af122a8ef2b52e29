package kd.ebg.note.banks.pab.dc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.BankServer;
import standin.Host;

/**
 * Runs the jobs as the README does: the bank stand-in on a free loopback port, the example's
 * settings pointed at it, and each step through Host with the previous step's output.
 */
public abstract class BankJobs {

    protected static final String PAYABLE = "kd.ebg.note.banks.pab.dc.service.note.payable.";
    protected static BankServer bank;

    @BeforeAll
    static void startBank() throws IOException {
        bank = new BankServer(0);
        Properties settings = new Properties();
        settings.load(Files.newBufferedReader(Paths.get("stubs/example/settings.properties")));
        settings.setProperty("bankAddress", "http://localhost:" + bank.getPort());
        Host.configure(settings);
    }

    @AfterAll
    static void stopBank() {
        bank.stop();
    }

    protected static JSONObject example(String name) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/example", name)), StandardCharsets.UTF_8));
    }

    /** One step on a copy of the input, its output printed and read back as the next step's input. */
    protected static JSONObject step(JSONObject input, String step) throws Exception {
        return step(input, step, null);
    }

    protected static JSONObject step(JSONObject input, String step, JSONObject fields) throws Exception {
        return JSON.parseObject(JSON.toJSONString(Host.run(JSON.parseObject(input.toJSONString()), step, fields)));
    }

    protected static JSONObject note(JSONObject output) {
        return output.getJSONArray("notes").getJSONObject(0);
    }

    /** The example issue with the given draft type and auto flags, submitted and synced. */
    protected static JSONObject issued(String draftType, String auto) throws Exception {
        JSONObject input = example("issue.json");
        note(input).put("draftType", draftType);
        note(input).put("autoAccept", auto);
        note(input).put("autoReceive", auto);
        return step(step(input, null), "query");
    }
}
