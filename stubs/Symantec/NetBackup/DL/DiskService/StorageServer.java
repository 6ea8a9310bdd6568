// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.StorageServer (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public abstract class StorageServer implements org.omg.CORBA.portable.ValueBase {
    public String name;
    public String objId;
    public String servertype;
    public int type;
    public Symantec.NetBackup.TL.Framework.ExpansionAttribute[] expansion;
    public Property[] properties;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/DiskService/StorageServer:1.0" };
    }
}
