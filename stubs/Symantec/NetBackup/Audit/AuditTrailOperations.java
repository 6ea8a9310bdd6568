// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.AuditTrailOperations (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

import Veritas.NetBackup.ActionFailedException;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

public interface AuditTrailOperations {
    /** Nonzero while auditing is enabled. */
    int getAuditSettingValue();

    void audit(AuditRecord record) throws ActionFailedException;

    void auditMultiple(AuditRecord[] records) throws ActionFailedException;

    void Suspend();

    void Resume();

    /** Opens a query over the records in [startTime, endTime]; query receives its handle for fetchWithLocalizedData. */
    void queryWithLimit(long startTime, long endTime, short category, short operation, UserIdentity who, int limit,
            StringHolder query) throws ActionFailedException;

    void fetchWithLocalizedData(String locale, String query, AuditRecordSeqHolder records, BooleanHolder isLastBatch)
            throws ActionFailedException;

    void getAuditRecordCount(long startTime, long endTime, short category, short messageId, short operation,
            UserIdentity who, int limit, IntHolder count) throws ActionFailedException;

    void fetchPaginatedAuditRecords(String locale, String selectQuery, String[] parameters, AuditRecordSeqHolder records)
            throws ActionFailedException;

    void getAuditRecordCountFromFilterQuery(String countQuery, String[] parameters, IntHolder count)
            throws ActionFailedException;
}
