package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host platform's call context: the request charset, the bank parameters and the
 * bank's address. The host's part fills it before it runs a plug-in class.
 */
public class RequestContextUtils {

    private static String charset;
    private static String bankAddress;
    private static final Map<String, String> bankParameters = new HashMap<>();

    public static String getCharset() {
        return charset;
    }

    public static void setCharset(String value) {
        charset = value;
    }

    public static String getBankAddress() {
        return bankAddress;
    }

    public static void setBankAddress(String value) {
        bankAddress = value;
    }

    public static String getBankParameterValue(String name) {
        return bankParameters.get(name);
    }

    public static void setBankParameterValue(String name, String value) {
        bankParameters.put(name, value);
    }
}
