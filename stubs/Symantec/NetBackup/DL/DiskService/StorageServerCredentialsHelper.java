// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.StorageServerCredentialsHelper (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public final class StorageServerCredentialsHelper {
    private StorageServerCredentialsHelper() {
    }

    public static String id() {
        return "IDL:Symantec/NetBackup/DL/DiskService/StorageServerCredentials:1.0";
    }
}
