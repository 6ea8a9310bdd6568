package com.cyvira.auditing.structure;

import Symantec.NetBackup.Audit.AuditRecord;
import Symantec.NetBackup.Audit.AuditRecordSeqHolder;
import Symantec.NetBackup.Audit.UserIdentity;

import com.cyvira.auditing.exception.GenericException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

/**
 * Wraps an IDL sequence of audit records; every add replaces the holder with a new array one
 * element longer.
 */
public class WAuditRecordSequence {
    /**
     * Logs under the WAuditRecord logger, not this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(WAuditRecord.class);

    private AuditRecordSeqHolder auditRecordSeqHldr;
    private final Any any = ORB.init().create_any();

    public WAuditRecordSequence() {
        initWAuditRecordSequence();
    }

    /**
     * Initialize the AR sequence to an empty sequence.
     */
    public void initWAuditRecordSequence() {

        AuditRecord[] adr = new AuditRecord[0];
        auditRecordSeqHldr = new AuditRecordSeqHolder(adr);
    }

    /**
     * Get the AR idl sequence
     *
     * @return auditRecordSeqHldr the AR idl sequence
     */
    public AuditRecordSeqHolder getAuditRecordSeq() {
        return (auditRecordSeqHldr);
    }

    /**
     * Sets AuditRecordSeqHolder object to AuditRecordSequence
     *
     * @param auditRecordSeqHldr
     */
    public void setAuditRecordSeq(AuditRecordSeqHolder auditRecordSeqHldr) {
        this.auditRecordSeqHldr = auditRecordSeqHldr;
    }

    /**
     * Add a node entry with "usr" as a user.
     *
     * @param usr user name.
     * @return newly created app. rec.
     */
    public WAuditRecord addAuditRecord(String usr, String domain, short domainType) {
        // Get the function-line details for logging (to be used in case of
        // error)
        StackTraceElement ste = new Throwable().getStackTrace()[1];

        try {
            WAuditRecord war = new WAuditRecord();
            int last = auditRecordSeqHldr.value.length;
            // Copying into a longer array costs O(n) per add; n adds cost O(n squared).
            AuditRecord[] adr = new AuditRecord[last + 1];

            for (int i = 0; i < last; i++)
                adr[i] = auditRecordSeqHldr.value[i];

            adr[last] = war.getIdlRef();
            adr[last].who = new UserIdentity(usr, domain, domainType);
            // Record ids are 1-based positions: the third record added gets id 3.
            war.setRecordId(last + 1);
            auditRecordSeqHldr = new AuditRecordSeqHolder(adr);
        } catch (Exception e) {
            LOGGER.error("class= " + ste.getClassName() + " method= " + ste.getMethodName() + " line_number= " + ste.getLineNumber() + " Failed to add Audit Record for User " + usr);
            e.printStackTrace();
        }
        return new WAuditRecord(auditRecordSeqHldr.value[auditRecordSeqHldr.value.length - 1]);
    }

    /**
     * Add a node entry that takes over the user identity of the previous entry, if any.
     *
     * @return newly created app. rec.
     */
    public WAuditRecord addAuditRecord() {
        // Get the function-line details for logging (to be used in case of
        // error)
        StackTraceElement ste = new Throwable().getStackTrace()[1];

        try {
            WAuditRecord war = new WAuditRecord();
            war.initAll();
            int last = auditRecordSeqHldr.value.length;
            AuditRecord[] adr = new AuditRecord[last + 1];

            for (int i = 0; i < last; i++)
                adr[i] = auditRecordSeqHldr.value[i];
            // The id is set before the identity is copied, so both apply to the same new record.
            war.setRecordId(last + 1);   //incrementing record id
            if (last > 0) {
                // The new record inherits user, domain and domain type from the one before it; the
                // first record keeps whatever initAll set.
                WAuditRecord prevWar = new WAuditRecord(adr[last - 1]);
                war.initUserIdentity(prevWar.getIdlRef().who.user, prevWar.getIdlRef().who.domain, prevWar.getIdlRef().who.domain_type);
            }
            adr[last] = war.getIdlRef();
            auditRecordSeqHldr = new AuditRecordSeqHolder(adr);
        } catch (Exception e) {
            LOGGER.error("class= " + ste.getClassName() + " method= " + ste.getMethodName() + " line_number= " + ste.getLineNumber() + " Failed to add Audit Record ");
            e.printStackTrace();
        }

        return new WAuditRecord(auditRecordSeqHldr.value[auditRecordSeqHldr.value.length - 1]);
    }

    /**
     * Returns the audit Object at position (index) {@code pos}.
     * Does not use Exception to check for out-of-bounds!
     *
     * @param pos
     */
    public WAuditRecord atPos(int pos) throws GenericException {
        // Get the function-line details for logging (to be used in case of
        // error)
        StackTraceElement ste = new Throwable().getStackTrace()[1];

        // Only the upper bound is checked; a negative pos still throws
        // ArrayIndexOutOfBoundsException.
        if (auditRecordSeqHldr.value.length == 0) {
            throw new GenericException(360, ste.getClassName(), ste.getMethodName(), ste.getLineNumber(), "atPos() called on empty sequence!");
        } else if (pos >= auditRecordSeqHldr.value.length) {
            throw new GenericException(360, ste.getClassName(), ste.getMethodName(), ste.getLineNumber(), "atPos() called with out-of-bounds index!");
        }

        return new WAuditRecord(auditRecordSeqHldr.value[pos]);
    }

    public final int getAuditRecordSeqSize() throws GenericException {
        // Get the function-line details for logging (to be used in case of
        // error)
        StackTraceElement ste = new Throwable().getStackTrace()[1];

        // An empty sequence is reported as an error instead of returning 0, so callers must handle
        // the exception to detect emptiness.
        if (auditRecordSeqHldr.value.length == 0) {
            throw new GenericException(360, ste.getClassName(), ste.getMethodName(), ste.getLineNumber(), "size() called on null sequence!");
        }
        return auditRecordSeqHldr.value.length;
    }
}
