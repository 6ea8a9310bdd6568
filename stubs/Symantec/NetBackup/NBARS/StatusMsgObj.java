// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.StatusMsgObj (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

public abstract class StatusMsgObj implements org.omg.CORBA.portable.ValueBase {
    public int oid;
    public int msgid;
    public int severity;
    public int nbuServerStatus;
    public String[] args;
    public StatusMsgObj[] messageList;

    public String[] _truncatable_ids() {
        return new String[] { "IDL:Symantec/NetBackup/NBARS/StatusMsgObj:1.0" };
    }
}
