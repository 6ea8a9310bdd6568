// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.DiskService.DataMover (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.DiskService;

public abstract class DataMover implements org.omg.CORBA.portable.ValueBase {
    public String name;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/DL/DiskService/DataMover:1.0" };
    }
}
