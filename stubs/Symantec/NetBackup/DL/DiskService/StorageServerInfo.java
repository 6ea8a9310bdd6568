// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.StorageServerInfo (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public abstract class StorageServerInfo implements org.omg.CORBA.portable.ValueBase {
    public String name;
    public StorageServer host;
    public DataMover[] datamovers;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/DiskService/StorageServerInfo:1.0" };
    }
}
