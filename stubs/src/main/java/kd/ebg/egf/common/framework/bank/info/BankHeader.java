package kd.ebg.egf.common.framework.bank.info;

/**
 * Stand-in of the host platform's request header.
 */
public class BankHeader {

    private String subBizType;

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }
}
