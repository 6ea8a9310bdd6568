// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.SortOrder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public abstract class SortOrder implements org.omg.CORBA.portable.ValueBase {
    public String[] attributes;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/SortOrder:1.0" };
    }
}
