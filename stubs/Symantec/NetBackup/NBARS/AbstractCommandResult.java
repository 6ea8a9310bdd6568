// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.AbstractCommandResult (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public abstract class AbstractCommandResult implements org.omg.CORBA.portable.ValueBase {
    public int resultStatus;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/AbstractCommandResult:1.0" };
    }
}
