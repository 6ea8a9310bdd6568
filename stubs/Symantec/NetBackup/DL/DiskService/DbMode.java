// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.DbMode (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class DbMode implements org.omg.CORBA.portable.IDLEntity {
    public static final int _DB_ONLY = 0;
    public static final DbMode DB_ONLY = new DbMode(_DB_ONLY);

    private final int value;

    private DbMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
