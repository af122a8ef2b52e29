package kd.ebg.note.common.entity.biz.status;

/**
 * Stand-in of the host platform's note states.
 */
public enum PaymentState {
    SUBMITED, SUCCESS, FAIL, UNKNOWN
}
