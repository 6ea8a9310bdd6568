// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.AuditRecordDetails (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class AuditRecordDetails implements org.omg.CORBA.portable.IDLEntity {
    public short ctgy;
    public short op;
    public int message_id;
    public Value[] msg_values;
    public NVT[] nvts;
    public String displayString_ctgy;
    public String displayString_op;
    public String displayString_msg;

    public AuditRecordDetails() {
    }
}
