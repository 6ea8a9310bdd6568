// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.JM.JobManager (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup.JM;

public interface JobManager extends JobManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
