// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ClientMgmt.ClientPingStatus: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ClientMgmt;

public final class ClientPingStatus implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public static final int _PINGABLE = 0;
    public static final ClientPingStatus PINGABLE = new ClientPingStatus(_PINGABLE);
    public static final int _UNABLE_TO_RESOLVE = 1;
    public static final ClientPingStatus UNABLE_TO_RESOLVE = new ClientPingStatus(_UNABLE_TO_RESOLVE);
    public static final int _UNABLE_TO_CONNECT = 2;
    public static final ClientPingStatus UNABLE_TO_CONNECT = new ClientPingStatus(_UNABLE_TO_CONNECT);
    public static final int _UNABLE_TO_PING = 3;
    public static final ClientPingStatus UNABLE_TO_PING = new ClientPingStatus(_UNABLE_TO_PING);

    private final int value;

    /**
     * The constructor is private here, unlike the standard IDL-to-Java enum mapping, which makes
     * it protected, so no subclass can be made.
     */
    private ClientPingStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ClientPingStatus from_int(int value) {
        switch (value) {
        case _PINGABLE:
            return PINGABLE;
        case _UNABLE_TO_RESOLVE:
            return UNABLE_TO_RESOLVE;
        case _UNABLE_TO_CONNECT:
            return UNABLE_TO_CONNECT;
        case _UNABLE_TO_PING:
            return UNABLE_TO_PING;
        default:
            throw new org.omg.CORBA.BAD_PARAM();
        }
    }

    @Override
    public String toString() {
        switch (value) {
        case _PINGABLE:
            return "PINGABLE";
        case _UNABLE_TO_RESOLVE:
            return "UNABLE_TO_RESOLVE";
        case _UNABLE_TO_CONNECT:
            return "UNABLE_TO_CONNECT";
        case _UNABLE_TO_PING:
            return "UNABLE_TO_PING";
        default:
            return String.valueOf(value);
        }
    }
}
