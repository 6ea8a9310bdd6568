// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.AuditTrail (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public interface AuditTrail extends AuditTrailOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
