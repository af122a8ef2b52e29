package kd.ebg.egf.common.model.bank;

/**
 * Stand-in of the host platform's bank account of a request.
 */
public class BankAcnt {

    private String accNo;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }
}
