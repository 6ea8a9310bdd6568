// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.DiskGroupInfo (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public abstract class DiskGroupInfo implements org.omg.CORBA.portable.ValueBase {
    public String name;
    public DiskGroup group;
    public StorageServer[] hosts;
    public DiskVolume[] volumes;
    public String servertype;
    public String master_server;
    public DataMover[] datamovers;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/DiskService/DiskGroupInfo:1.0" };
    }
}
