// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.JM.JobManagerOperations (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup.JM;

public interface JobManagerOperations {
    int refreshDteCache();
}
