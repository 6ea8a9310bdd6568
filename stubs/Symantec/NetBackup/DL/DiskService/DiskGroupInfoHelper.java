// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.DiskGroupInfoHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class DiskGroupInfoHelper {
    private DiskGroupInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/DiskGroupInfo:1.0";
    }
}
