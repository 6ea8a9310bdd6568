// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.StorageServerHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class StorageServerHelper {
    private StorageServerHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/StorageServer:1.0";
    }
}
