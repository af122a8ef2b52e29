package kd.ebg.egf.common.framework.frame;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * Stand-in of the host platform: what its bank implementations share. pack builds the request
 * text, doBussiness sends it to the bank, parse reads the reply.
 */
public abstract class AbstractBankImpl<Q, R> {

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public long getBankInterval() {
        return 0;
    }

    public int getBatchSize() {
        return 1;
    }

    public void configFactory(ConnectionFactory factory) {
    }

    public abstract String pack(Q request, String pageTag);

    public abstract R parse(Q request, String rspStr);

    public String doBussiness(String text) {
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return factory.post(text);
    }

    protected R call(Q request) {
        return parse(request, doBussiness(pack(request, "")));
    }
}
