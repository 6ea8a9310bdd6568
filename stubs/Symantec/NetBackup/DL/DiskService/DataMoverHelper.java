// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.DataMoverHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class DataMoverHelper {
    private DataMoverHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/DataMover:1.0";
    }
}
