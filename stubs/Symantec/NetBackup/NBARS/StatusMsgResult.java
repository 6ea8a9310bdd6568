// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.StatusMsgResult (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public abstract class StatusMsgResult extends AbstractCommandResult {
    public StatusMsgObj status;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/StatusMsgResult:1.0" };
    }
}
