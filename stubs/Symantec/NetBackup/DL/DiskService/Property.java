// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.Property (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public abstract class Property implements org.omg.CORBA.portable.ValueBase {
    public String name;
    public String value;
    public Symantec.NetBackup.TL.Framework.ExpansionAttribute[] expansion;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/DiskService/Property:1.0" };
    }
}
