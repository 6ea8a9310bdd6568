// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.AuditRecord (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class AuditRecord implements org.omg.CORBA.portable.IDLEntity {
    public UserIdentity who;
    public AuditRecordDetails what;
    public long when;
    public String why;
    public int tie_in_id;
    public String meta_data;
    public int rec_id;
    public int parent_rec_id;

    public AuditRecord() {
    }
}
