// Stand-in for the service layer's CORBA enum STORAGE_SERVER_TYPE: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.InterDomainMgmt;

public final class STORAGE_SERVER_TYPE implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public static final int _ST_MSDP = 0;
    public static final STORAGE_SERVER_TYPE ST_MSDP = new STORAGE_SERVER_TYPE(_ST_MSDP);

    private static final STORAGE_SERVER_TYPE[] VALUES = { ST_MSDP };

    private final int value;

    protected STORAGE_SERVER_TYPE(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static STORAGE_SERVER_TYPE from_int(int value) {
        if (value < 0 || value >= VALUES.length) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        return VALUES[value];
    }

    @Override
    public String toString() {
        return NAMES[value];
    }

    private static final String[] NAMES = { "ST_MSDP" };
}
