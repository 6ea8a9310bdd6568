// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.StorageServerConfigItemHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class StorageServerConfigItemHelper {
    private StorageServerConfigItemHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/StorageServerConfigItem:1.0";
    }
}
