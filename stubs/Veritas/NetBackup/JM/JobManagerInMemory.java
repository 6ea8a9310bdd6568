// Stand-in for the job manager server's JobManager interface: keeps no job cache, so a refresh has
// nothing to reload and succeeds.
package Veritas.NetBackup.JM;

final class JobManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements JobManager {
    public int refreshDteCache() {
        return 0;
    }
}
