/*
 * Holds one socket session with the bpjobd daemon and feeds job data from it into the
 * JobProcessScheduler as one (attribute name, value) update per job field, plus deletions by job
 * id. execute() connects and sends the monitor-connect command, getExistingJobRecords() requests
 * and drains the current records, then getJobUpdates() keeps reading live messages on the same
 * stream until the socket is closed or a read fails. Every message starts with a type int and a
 * length int, and for job messages the length includes a 4-byte job id followed by (field id,
 * field size, value) entries that readJobData() decodes. The manager callback must be set before
 * execute() runs, and the isRunning flag and the socket are shared between execute(), shutdown()
 * and callers of isRunning().
 */
package com.cyvira.admin.jobs.service.listener;

import com.cyvira.admin.jobs.dao.bpjobd.BpjobdJobBaseClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.BpjobdCommandType;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, so BpjobdMonitor and any other injector share this one
 * instance, and with it the single sock, manager and isRunning state.
 */
@Component
/**
 * Client that connects to the bpjobd daemon, reads the existing job records and
 * then listens for job updates, passing them to the {@link JobProcessScheduler}.
 */
public class BpjobdListener extends BpjobdJobBaseClient {
    private final ILogger logger = LoggerFactory.getLogger(BpjobdListener.class);
    /**
     * Sent by connect() as the opening command of every session; the first element is the
     * JOBMONCONNECT_EX command id and the array is reused unchanged on each run.
     */
    private final int[] jobMonitorConnect= {BpjobdCommandType.JOBMONCONNECT_EX.getId(), 4, 0};
    /**
     * Replaced by a new socket at the start of each owned run; shutdown() tolerates it being null
     * or already closed, and getJobUpdates() keeps reading only while it is open.
     */
    private Socket sock = null;
    /**
     * Set when a run claims the session, before connecting, and cleared in execute()'s finally
     * block. BpjobdMonitor reads it to decide whether to start another run.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(Boolean.FALSE);

    /**
     * Receives every decoded field update and every delete, in the order they arrive on the
     * stream.
     */
    @Autowired
    private JobProcessScheduler scheduler;

    /**
     * Not injected: setManagerCallback() must be called before execute(), because
     * getExistingJobRecords() calls notifyListenerStarted() on it; a null here throws
     * NullPointerException, which execute() logs before shutting the session down.
     */
    private JobManager manager;

    /**
     * Returns a snapshot that can change right after the call, which is why execute() checks the
     * flag again under the lock before claiming the session.
     */
    public Boolean isRunning() { return isRunning.get(); }

    public void setManagerCallback(JobManager manager) { this.manager = manager; }

    /**
     * Initialize socket communications with bpjobd and register job update listener.
     */
    @Async("adminTaskExecutor")
    public void execute() {
        // Records whether this call claimed the session, so a call rejected by the check below
        // leaves the running session's socket and flag untouched in the finally block.
        boolean owner = false;
        try {
            // The check and the claim happen under the instance lock so two overlapping calls
            // cannot both see the flag cleared; reading records and updates happens after the lock
            // is released, so it is not held for the whole session.
            synchronized (this) {
                if (!isRunning.get()) {
                    // Claimed before connecting, so an overlapping call returns instead of sharing
                    // this session. The finally block clears it if the connect fails.
                    isRunning.getAndSet(Boolean.TRUE);
                    owner = true;
                    // A fresh socket is created on every run; the one from a previous session is
                    // not reused.
                    this.sock = createSocket();
                    connect(this.sock, this.jobMonitorConnect);
                    logger.info("Initialized socket communication with BPJOBD daemon");
                } else {
                    // The finally block still runs on this return, but owner is false, so nothing
                    // is shut down.
                    return;
                }
            }
            logger.info("Read existing job records");
            // Obtain all existing records
            getExistingJobRecords();

            logger.info("Register for job updates");
            // Register for job updates
            getJobUpdates();

        } catch (IOException e1) {
            // Also reached by IOExceptions rethrown from getExistingJobRecords(), getJobUpdates()
            // and readJobData() after connecting, each of which logs its own message first.
            logger.error("Failed to initialize socket communication with BPJOBD daemon");
            logger.error(e1.getMessage(), e1);
        } catch (Exception e2) {
            // Runtime errors from scheduler, manager or string decoding calls end up here and end
            // the session through the finally block just like I/O errors.
            logger.error(e2.getMessage(), e2);
        } finally {
            if (owner) {
                // shutdown() catches and logs its own exceptions, so the flag below is always
                // cleared; clearing it after the disconnect means the monitor cannot start a new
                // run while the old socket is still being torn down.
                shutdown();
                isRunning.getAndSet(Boolean.FALSE);
            }
        }
    }

    /**
     * Runs once per session, right after connecting, and leaves the stream positioned on the first
     * live update message that getJobUpdates() then reads.
     */
    private void getExistingJobRecords() throws IOException {
        // Starts at a value other than 5 so the loop body runs at least once.
        int mt = 1;
        int jobID, len;
        try {
            // Written on the stream just after the connect command; the reply is the sequence of
            // messages read below, ending with a type 5 message.
            writeOnStream(new int[]{9, 4, 4});

            // Notify the manager that the listener has started
            manager.notifyListenerStarted();
            // Message type 5 marks the end of the existing job records
            while (mt != 5) {
                // Read message type & length
                mt = readFromStream();
                // The length counts the message payload after the type and length ints.
                len = readFromStream();
                // A type 5 message carries no job id here; its arrival ends the loop after this
                // pass.
                if (mt == 5) {
                    logger.debug("Reached the end of the job record");
                } else {
                    // Read job id
                    jobID = readFromStream();
                    // The job id's 4 bytes are counted in the length, so a message with length 60
                    // leaves 56 bytes of field data for readJobData().
                    len -= 4;

                    // Types 1 and 2 both carry job fields; unlike in getJobUpdates(), type 7 falls
                    // into the default branch here and its payload is skipped.
                    switch (mt) {
                        case 1:
                        case 2:
                            // Read Job data
                            readJobData(jobID, len);
                            break;
                        default:
                            // Unknown message. Read the message data, if any to maintain synch with bpjobd
                            if (len > 0) {
                                // The bytes are discarded; reading exactly len of them leaves the
                                // next read on a message header, and a len of zero or less reads
                                // nothing.
                                readFromStream(new byte[len], len);
                            }
                            break;

                    }
                }
            }
        } catch (IOException e) {
            logger.error("Failed to obtain existing job records");
            logger.error(e.getMessage(), e);
            // Rethrown so execute() ends and shuts down the session instead of continuing on a
            // stream of unknown position.
            throw e;
        }
    }

    /**
     * Every message in this phase is read as type, length and job id; the method returns only when
     * the socket is closed or, more often, exits by a rethrown IOException.
     */
    private void getJobUpdates() throws IOException {
        int mt, len, jobID;
        // Socket.isClosed() turns true only after this side closed the socket, not merely because
        // the daemon closed its end.
        while (!this.sock.isClosed()) {

            try {
                // Read message type & length
                mt = readFromStream();
                len = readFromStream();

                // Read job id
                jobID = readFromStream();
                // Same adjustment as in getExistingJobRecords(): len now covers only the bytes
                // after the job id.
                len -= 4;

                switch (mt) {
                    case 1 :
                    case 2 : // Read actual job object fields sent by BPJOBD
                        readJobData(jobID, len);
                        break;
                    case 7 : // Job Delete message
                        // Only the job id is used for a delete; the scheduler queues it alongside
                        // the field updates.
                        scheduler.enqueueDelete(jobID);
                        break;
                    default: // Unknown message. Read the message data, if any, to maintain synch with bpjobd
                        if (len > 0) {
                            // Skipping the full payload keeps the next read aligned on a message
                            // header.
                            readFromStream(new byte[len], len);
                        }
                        break;
                }

            } catch (IOException e) {
                logger.error("Failed to process job updates");
                logger.error(e.getMessage(), e);
                // Rethrowing leaves the loop, so execute() shuts the session down and clears
                // isRunning for the monitor to start a new one.
                throw e;
            }
        }
    }

    /**
     * Walks len bytes of field entries, using i as the count of bytes consumed, and queues one
     * scheduler update per recognised field id. For example, len 24 holding a status field (id 9,
     * size 4) and a policy type field (id 11, size 4): the first pass moves i to 8 then 12, the
     * second to 20 then 24, and the loop ends.
     */
    private void readJobData(int jobId, int len) throws IOException
    {

        int fieldId, fieldSize, i = 0, jobField;
        // Cases that call getIntValue() read a single int while i still advances by fieldSize, so
        // the counter and the stream stay in step only when each field's declared size matches
        // what its case reads.
        while (i < len)
        {
            try{
                // Read job field id and field size
                fieldId = readFromStream();
                fieldSize = readFromStream();
                // Accounts for the two header ints just read, the field id and the field size.
                i += 8;
                switch (fieldId)
                {
                // Each case maps a field id to the attribute name used as the key in the scheduler
                // update, with the value decoded as an int, string, long, float or short.
                case 2:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId, Pair.of("activeProcessId", jobField));
                    break;
                case 3:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("mainProcessId", jobField));
                    break;
                case 5:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("parentJobId", jobField));
                    break;
                case 7:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("jobType", jobField));
                    break;
                case 8:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("jobSubType", jobField));
                    break;

                case 9:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("status", jobField));
                    break;

                case 10:
                    // String fields are read with their declared size, which includes a
                    // terminating zero byte.
                    String policyNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("policyName", policyNameField));
                    break;

                case 11:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("policyType", PolicyType.fromId(jobField)));
                    break;

                case 13:
                    String scheduleNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("scheduleName", scheduleNameField));
                    break;
                case 14:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("scheduleType", jobField));
                    break;

                case 15:
                    String clientNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("clientName", clientNameField));
                    break;

                case 16:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("priority", jobField));
                    break;

                case 17:
                    String jobOwnerNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("jobOwner", jobOwnerNameField));
                    break;
                case 18:
                    String jobGroupField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("jobGroup", jobGroupField));
                    break;

                case 19:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("retention", jobField));
                    break;

                case 20:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("compression", jobField));
                    break;

                case 22:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("state", jobField));
                    break;

                case 23:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("currentOperation", jobField));
                    break;

                case 26:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("streamNumber", jobField));
                    break;

                case 28:
                    String srcStorageUnitField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("sourceStorageUnitName", srcStorageUnitField));
                    break;

                case 29:
                    String srcMediaSrvrField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("sourceMediaServerName", srcMediaSrvrField));
                    break;

                case 30:
                    String srcMediaIdField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("sourceMediaId", srcMediaIdField));
                    break;

                case 31:
                    String dstStoreUnitField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("destinationStorageUnit", dstStoreUnitField));
                    break;

                case 32:
                    String dstMediaSrvrField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("destinationMediaServerName", dstMediaSrvrField));
                    break;

                case 33:
                    String dstMediaIdField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("destinationMediaId", dstMediaIdField));
                    break;

                case 34:
                    // The int is widened to long without masking, so a negative value such as -1
                    // stays -1.
                    long startTimeField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("startTime", startTimeField));
                    break;

                case 35:
                    long endTimeField = getIntValue();
                    // An end time of zero or less queues no update, so the scheduler receives no
                    // endTime for that message.
                    if (endTimeField > 0)
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("endTime", endTimeField));
                    break;

                case 36:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("try", jobField));
                    break;
                case 37:
                    // getLongValue() reads 4 or 8 bytes depending on fieldSize and decodes them as
                    // an unsigned count.
                    long kbXferredField = getLongValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("kilobytesTransferred", kbXferredField));
                    break;
                case 38:
                    long numberOfFilesField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("numberOfFiles", numberOfFilesField));
                    break;
                case 43:
                    long transferRateField =  getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("transferRate", transferRateField));
                    break;

                case 45:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("percentComplete", jobField));
                    break;

                case 46:
                    long kbTransferField = getLongValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("kilobytesToTransfer", kbTransferField));
                    break;

                case 47:
                    long estimatedFilesField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("estimatedFiles", estimatedFilesField));
                    break;

                case 50:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("copyNumber", jobField));
                    break;

                case 51:
                    String robotNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("robotName", robotNameField));
                    break;

                case 52:
                    String vaultNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("vaultName", vaultNameField));
                    break;

                case 53:
                    String profileNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("profileName", profileNameField));
                    break;

                case 54:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("sessionId", jobField));
                    break;

                case 55:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("numberOfTapeToEject", jobField));
                    break;

                case 56:
                    long activeStartTimeField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("activeStartTime", activeStartTimeField));
                    break;

                case 57:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("suspendable", jobField));
                    break;

                case 58:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("resumable", jobField));
                    break;

                case 59:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("restartable", jobField));
                    break;

                case 60:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("dataMovement", jobField));
                    break;

                case 61:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("frozenImage", jobField));
                    break;

                case 62:
                    String backupIDField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("backupId", backupIDField));
                    break;

                case 63:
                    String ctrlHostField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("controlHost", ctrlHostField));
                    break;

                case 64:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("killable", jobField));
                    break;

                case 65:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("offHostType", jobField));
                    break;

                case 66:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("transportType", jobField));
                    break;

                case 67:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("qReasonCode", jobField));
                    break;

                case 68:
                    String qResourceField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("qResource", qResourceField));
                    break;

                case 69:
                    // Float fields are read directly from inputStream rather than through
                    // readFromStream().
                    float dedupeRatioField = getFloatValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("dedupeRatio", dedupeRatioField));
                    break;

                case 70:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("submissionType", jobField));
                    break;

                case 71:
                    String auditUserNamefield = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("auditUserName", auditUserNamefield));
                    break;

                case 72:
                    String auditDomainNamefield = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("auditDomainName", auditDomainNamefield));
                    break;

                case 73:
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("auditDomainType", jobField));
                    break;

                case 74:
                    String restoreBackupIdsField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("restoreBackupIds", restoreBackupIdsField));
                    break;

                case 75:
                    float accelOptimizeField = getFloatValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("acceleratorOptimization", accelOptimizeField));
                    break;

                case 76 :
                    String instanceDatabaseNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("instanceDatabaseName", instanceDatabaseNameField));
                    break;

                case 77 :
                    String dumpHostField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("dumpHost", dumpHostField));
                    break;

                case 78 :
                    long kilobytesDataTransferedField = getLongValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("kilobytesDataTransfered", kilobytesDataTransferedField));
                    break;

                case 80 :
                    jobField = getIntValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("applicationType", jobField));
                    break;

                case 81 :
                    String assetIdField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("assetId", assetIdField));
                    break;

                case 82 :
                    String assetNameField = getStringValue(fieldSize);
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("assetName", assetNameField));
                    break;

                case 83:
                    // The short is sign-extended to int before being queued.
                    jobField = getShortValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("dteEnabled", jobField));
                    break;

                case 84:
                    float dedupSpaceRatioField = getFloatValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("dedupeSpaceRatio", dedupSpaceRatioField));
                    break;

                case 85:
                    float compSpaceRatioField = getFloatValue();
                    scheduler.enqueueUpdate(jobId,
                            Pair.of("compressionSpaceRatio", compSpaceRatioField));
                    break;

                default:
                    // Read the data corresponding to the next field to maintain sync with bpjobd
                    byte[] fieldData = new byte[fieldSize];
                    readFromStream(fieldData, fieldSize);
                    break;
                }
                // Advances by the declared size whatever the case read, so i reaches len after the
                // last field.
                i += fieldSize;
            } catch (IOException e) {
                logger.error("Failed to read job data");
                logger.error(e.getMessage(), e);
                // Rethrown to the message loop that called this, which logs again and rethrows to
                // execute().
                throw e;
            }
        }
    } // end of readJobData

    /**
     * The first int read is the low 32 bits, taken unsigned. With len2 of 8 a second int supplies
     * the high 32 bits: low -1 and high 1 give 0x1FFFFFFFF, which is 8589934591. With len2 of 4 a
     * low word of -1 gives 4294967295, and any other len2 also reads only the one int.
     */
    private long getLongValue(int len2) throws IOException {
        long jobField = Integer.toUnsignedLong(readFromStream());
        if (len2 == Long.BYTES) {
            jobField = jobField | (Integer.toUnsignedLong(readFromStream()) << (Integer.SIZE));
            if (jobField < 0) {
                // A high word with its top bit set makes the combined value negative, so it is
                // clamped to Long.MAX_VALUE rather than returned as negative.
                jobField = Long.MAX_VALUE;
            }
        }
        return jobField;
    }

    /**
     * Returns the stream's next int as is, signed.
     */
    private int getIntValue() throws IOException {
        return readFromStream();
    }

    /**
     * Reads directly from inputStream instead of through readFromStream().
     */
    private int getShortValue() throws IOException {
        return inputStream.readShort();
    }
    private float getFloatValue() throws IOException {
        return inputStream.readFloat();
    }

    /**
     * Decodes len bytes as UTF-8, leaving out the trailing terminator byte: for len 6 holding five
     * characters and a zero byte, the result has those five characters. A len of 0 makes the count
     * -1, which the String constructor rejects with an IndexOutOfBoundsException.
     */
    private String getStringValue(int len) throws IOException {
        byte[] inbuf = new byte[len];
        // Read the number of bytes in 'len' length from bpjobd stream into an empty
        // buffer 'inbuf'.
        readFromStream(inbuf, len);
        // Dropping last byte, as it is set to zero and only meant for terminating 0.
        return new String(inbuf,0 ,len - 1 , StandardCharsets.UTF_8);
    }

    /**
     * Called from execute()'s finally block for the owning run, and public so the session can also
     * be shut down from outside. Exceptions are logged rather than thrown, so callers always get
     * control back.
     */
    public void shutdown() {
        try {
            // Disconnect the socket connection with bpjobd
            if(!Objects.isNull(sock) && !this.sock.isClosed()) {
                logger.info("Initiating disconnect request to BPJOBD daemon");
                disconnect();
                logger.info("Successfully disconnected connection with BPJOBD daemon");
            }
        } catch (IOException e1) {
            logger.error("Failed to disconnect socket communication with BPJOBD daemon");
            logger.error(e1.getMessage(), e1);
        } catch (Exception e2) {
            logger.error(e2.getMessage(), e2);
        }
    }
}
