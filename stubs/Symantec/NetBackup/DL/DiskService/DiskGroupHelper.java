// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.DiskGroupHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class DiskGroupHelper {
    private DiskGroupHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/DiskGroup:1.0";
    }
}
