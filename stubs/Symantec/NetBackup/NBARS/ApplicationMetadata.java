// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.ApplicationMetadata (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public abstract class ApplicationMetadata implements org.omg.CORBA.portable.ValueBase {
    public Symantec.NetBackup.DL.Common.Utilities.NVP[] metadata;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/ApplicationMetadata:1.0" };
    }
}
