// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.StorageServerConfigItem (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public abstract class StorageServerConfigItem implements org.omg.CORBA.portable.ValueBase {
    public String name;
    public String value;
    public int cdtype;
    public Property[] properties;
    public Symantec.NetBackup.TL.Framework.ExpansionAttribute[] expansion;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/DiskService/StorageServerConfigItem:1.0" };
    }
}
