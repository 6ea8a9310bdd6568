// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.AuditRecordSeqHolder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class AuditRecordSeqHolder implements org.omg.CORBA.portable.IDLEntity {
    public AuditRecord[] value;

    public AuditRecordSeqHolder() {
    }

    public AuditRecordSeqHolder(AuditRecord[] initial) {
        value = initial;
    }
}
