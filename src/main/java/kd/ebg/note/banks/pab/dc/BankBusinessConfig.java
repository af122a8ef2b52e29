package kd.ebg.note.banks.pab.dc;

/**
 * Settings of this bank's direct-connect channel.
 */
public class BankBusinessConfig {

    /**
     * The message category code of the request header.
     */
    public static String getTypeCode() {
        return "A00101";
    }
}
