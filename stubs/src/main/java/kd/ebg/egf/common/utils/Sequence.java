package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in of the host platform's sequence: a new 16-digit number on each call.
 */
public class Sequence {

    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 1000);

    public static String gen16NumSequence() {
        return String.valueOf(LAST.incrementAndGet());
    }
}
