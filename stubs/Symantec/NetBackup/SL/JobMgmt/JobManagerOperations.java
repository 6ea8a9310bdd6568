// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.JobMgmt.JobManagerOperations: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.JobMgmt;

public interface JobManagerOperations {
    void logToErrorLog(String message, int severity) throws Symantec.NetBackup.SL.NBSLOpException;
}
