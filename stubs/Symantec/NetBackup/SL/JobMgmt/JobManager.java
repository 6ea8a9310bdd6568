// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.JobMgmt.JobManager: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.JobMgmt;

public interface JobManager extends JobManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
