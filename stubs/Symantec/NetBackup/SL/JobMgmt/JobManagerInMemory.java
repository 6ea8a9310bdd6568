// Stand-in for the service layer's job manager (JobManager): no server is built here. Keeps in memory
// the error-log entries it is given (no network).
package Symantec.NetBackup.SL.JobMgmt;

import java.util.ArrayList;
import java.util.List;

public final class JobManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements JobManager {
    private static final long serialVersionUID = 1L;
    private static final JobManagerInMemory SHARED = new JobManagerInMemory();

    private final List<String> errorLog = new ArrayList<>();

    public static JobManagerInMemory shared() {
        return SHARED;
    }

    @Override
    public synchronized void logToErrorLog(String message, int severity) {
        errorLog.add(System.currentTimeMillis() / 1000 + " " + severity + " " + message);
    }
}
