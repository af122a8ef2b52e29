package kd.ebg.egf.common.utils.string;

/**
 * Stand-in of the host platform's string helper.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
