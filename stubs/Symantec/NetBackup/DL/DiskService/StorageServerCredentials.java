// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.StorageServerCredentials (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public abstract class StorageServerCredentials implements org.omg.CORBA.portable.ValueBase {

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/DiskService/StorageServerCredentials:1.0" };
    }
}
