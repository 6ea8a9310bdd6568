// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.StorageServerInfoHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class StorageServerInfoHelper {
    private StorageServerInfoHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/StorageServerInfo:1.0";
    }
}
