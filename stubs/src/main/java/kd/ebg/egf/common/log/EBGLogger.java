package kd.ebg.egf.common.log;

/**
 * Stand-in of the host platform's logger. The plug-in only creates loggers.
 */
public class EBGLogger {

    private static final EBGLogger INSTANCE = new EBGLogger();

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return this;
    }
}
