// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.JM.JobManagerHelper (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup.JM;

public final class JobManagerHelper {
    private static final JobManager SHARED = new JobManagerInMemory();

    private JobManagerHelper() {
    }

    /** Hands back the in-memory stand-in of the server object; the given reference is not contacted. */
    public static JobManager narrow(org.omg.CORBA.Object obj) {
        if (obj instanceof JobManager) {
            return (JobManager) obj;
        }
        return SHARED;
    }
}
