/*
 * Builds every EBServiceException; any detail follows the message after one space.
 */
package kd.ebg.egf.common.exception;

/**
 * Stand-in of the host platform's exception factory.
 */
public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, String detail) {
        return new EBServiceException(message + " " + detail, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }
}
