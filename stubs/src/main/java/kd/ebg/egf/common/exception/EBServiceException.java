package kd.ebg.egf.common.exception;

/**
 * Stand-in of the host platform's service exception.
 */
public class EBServiceException extends RuntimeException {

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
