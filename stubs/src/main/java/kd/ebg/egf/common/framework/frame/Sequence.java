package kd.ebg.egf.common.framework.frame;

/**
 * Stand-in of the host platform's framework sequence; it shares the numbers of the utils one.
 */
public class Sequence {

    public static String gen16NumSequence() {
        return kd.ebg.egf.common.utils.Sequence.gen16NumSequence();
    }
}
