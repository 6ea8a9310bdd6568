// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.AbstractBaseCommand (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public abstract class AbstractBaseCommand implements org.omg.CORBA.portable.ValueBase {
    public Symantec.NetBackup.DL.Common.Utilities.NVP[] params;
    public ApplicationMetadata[] paramseq;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/AbstractBaseCommand:1.0" };
    }
}
