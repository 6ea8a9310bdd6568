// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.ClientMgmt.HostType: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.ClientMgmt;

public final class HostType implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public static final int _HT_UNKNOWN = 0;
    public static final HostType HT_UNKNOWN = new HostType(_HT_UNKNOWN);
    public static final int _HT_SERVER = 1;
    public static final HostType HT_SERVER = new HostType(_HT_SERVER);
    public static final int _HT_NONSERVER = 2;
    public static final HostType HT_NONSERVER = new HostType(_HT_NONSERVER);

    private final int value;

    /**
     * The constructor is private here, unlike the standard IDL-to-Java enum mapping, which makes
     * it protected, so no subclass can be made.
     */
    private HostType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static HostType from_int(int value) {
        switch (value) {
        case _HT_UNKNOWN:
            return HT_UNKNOWN;
        case _HT_SERVER:
            return HT_SERVER;
        case _HT_NONSERVER:
            return HT_NONSERVER;
        default:
            throw new org.omg.CORBA.BAD_PARAM();
        }
    }

    @Override
    public String toString() {
        switch (value) {
        case _HT_UNKNOWN:
            return "HT_UNKNOWN";
        case _HT_SERVER:
            return "HT_SERVER";
        case _HT_NONSERVER:
            return "HT_NONSERVER";
        default:
            return String.valueOf(value);
        }
    }
}
