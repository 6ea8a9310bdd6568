// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.DiskGroup (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public abstract class DiskGroup implements org.omg.CORBA.portable.ValueBase {
    public String name;
    public String objId;
    public long size;
    public int type;
    public Symantec.NetBackup.TL.Framework.ExpansionAttribute[] expansion;
    public Property[] properties;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/DiskService/DiskGroup:1.0" };
    }
}
