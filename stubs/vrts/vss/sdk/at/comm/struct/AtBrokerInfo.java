/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** Where the authentication broker is reached. */
public class AtBrokerInfo {
    private final String brokerName;
    private final int port;

    public AtBrokerInfo(String brokerName, int port) {
        this.brokerName = brokerName;
        this.port = port;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public int getPort() {
        return port;
    }
}
