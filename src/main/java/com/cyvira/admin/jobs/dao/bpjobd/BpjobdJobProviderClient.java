/*
 * Creates and updates jobs on a job daemon over a socket, encoding each change as a framed binary
 * message. Both public methods open a socket, call connect with a fixed command array, run the
 * private updateJob sequence and then call disconnect. createJob first asks the daemon for a new
 * job ID under the caller's token and uses that ID for the updates that follow. updateJob builds
 * each kind of change separately: bare lifecycle frames, a payload of field records for job data,
 * another payload for run flags, and one frame per try-log line or file name. Each frame starts
 * with a command id, a size, the token and one int, and each field record inside a payload is an
 * index, length and value triple.
 */
package com.cyvira.admin.jobs.dao.bpjobd;

import com.cyvira.admin.jobs.domain.JobData;
import com.cyvira.admin.jobs.domain.JobRequest;
import com.cyvira.admin.jobs.domain.JobUpdateData;
import com.cyvira.admin.jobs.domain.TryLogLOGEntry;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.BpjobdCommandType;
import com.cyvira.nbenums.domain.enums.JobFields;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The private send and build methods run only between connect and disconnect inside the two public
 * methods, writing to the inherited outputStream.
 */
public class BpjobdJobProviderClient extends BpjobdJobBaseClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BpjobdJobProviderClient.class);
    /**
     * Command array passed to connect by both public entry points: the provider command id
     * followed by three fixed values.
     */
    private static final int[] JOB_PROVIDER_CONNECT_DATA = {BpjobdCommandType.JOBINFOPROVIDE_EX.getId(),
            12, 0, 0};

    /**
     * Returns 0 without any network call when jobRequest is null or jwt is null or empty.
     * Otherwise it returns the ID assigned by the daemon, which is never 0 because getJobId throws
     * on 0. The socket is closed by try-with-resources on every path, but disconnect runs only
     * when every step succeeded. An IOException is logged and rethrown, so a job ID may already
     * have been allocated when the caller sees the exception.
     */
    public int createJob(JobRequest jobRequest, final String jwt, final boolean useUtfEncoding) throws IOException {
        int jobId = 0;

        if (jobRequest == null || !isValidString(jwt)) {
            return jobId;
        }

        try (final Socket jobdSock = createSocket()) {
            connect(jobdSock, JOB_PROVIDER_CONNECT_DATA);
            jobId = getJobId(jwt);
            updateJob(jobId, jobRequest, jwt, useUtfEncoding);
            disconnect();
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }

        return jobId;
    }

    /**
     * Same guard and socket handling as createJob, but against an existing jobId; invalid input is
     * ignored without any error. The argument order here (request first) differs from the private
     * overload (id first), and that order is how the two overloads are told apart.
     */
    public void updateJob(JobRequest jobRequest, final int jobId, final String jwt, boolean useUtfEncoding)
            throws IOException {

        if (jobRequest != null && isValidString(jwt)) {
            try (final Socket jobdSock = createSocket()) {
                connect(jobdSock, JOB_PROVIDER_CONNECT_DATA);
                updateJob(jobId, jobRequest, jwt, useUtfEncoding);
                disconnect();
            } catch (IOException e) {
                LOGGER.error(e);
                throw e;
            }
        }
    }

    private int getJobId(final String jwt) throws IOException {
        int jobId = 0;

        try {
            // The frame size counts the jwt length prefix, the jwt bytes (jwt.length() assumes one
            // byte per char, matching writeBytes) and the command data int; the data
            // int here is the literal 1. Example: a 100-char jwt gives 4 + 100 + 4 = 108.
            int frameSize = Integer.BYTES + jwt.length() + Integer.BYTES;
            writeOnStream(jwt, BpjobdCommandType.JOBGETJOBID_EX.getId(), frameSize, 1);
            // The single int returned by readFromStream is taken as the new job ID.
            jobId = readFromStream();
            // An ID of 0 is turned into an IOException, so a call that returns normally never
            // yields 0.
            if (jobId == 0) {
                String errMsg = "Failed to get job ID";
                LOGGER.error(errMsg);
                throw new IOException(errMsg);
            }
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }

        return jobId;
    }

    /**
     * Sends at most nine kinds of frame in a fixed order: new try, start track, stop track, field
     * updates, run flags, try-log lines, file names, end try, end of job. The data frames
     * therefore follow the new-try and start frames and precede the end-try and end-of-job frames
     * sent in the same request. Each step is skipped when its input is absent, so a request
     * carrying nothing sends no frames at all.
     */
    private void updateJob(final int jobId, JobRequest jobRequest, final String jwt, boolean useUtfEncoding)
            throws IOException {

        JobUpdateData jobUpdateData = jobRequest.getJobUpdateData();

        if (jobUpdateData != null) {
            // New Try
            if (jobUpdateData.getNewTry() != null) {
                // Only presence is checked: any non-null getNewTry value sends the frame, whatever
                // it holds; the same holds for start track, stop track and end try.
                sendUpdateToBpjobd(BpjobdCommandType.JOBNEWTRY_EX.getId(), jobId, jwt);
            }

            // Start Track
            if (jobUpdateData.getStartTrack() != null) {
                sendUpdateToBpjobd(BpjobdCommandType.JOBSTARTTRACK_EX.getId(), jobId, jwt);
            }

            // Stop Track
            if (jobUpdateData.getStopTrack() != null) {
                sendUpdateToBpjobd(BpjobdCommandType.JOBSTOPTRACK_EX.getId(), jobId, jwt);
            }
        }

        // Job data
        ByteArrayOutputStream byteStreamJobDataStream = buildJobDataStream(jobId, jobRequest, useUtfEncoding);

        // An empty buffer means neither job data nor any update field was present. When jobData is
        // non-null the JOBID record alone makes the buffer nonempty, so this frame is then always
        // sent.
        if (byteStreamJobDataStream.size() != 0) {
            sendUpdateToBpjobd(BpjobdCommandType.JOBUPDATE_EX.getId(), jobId, byteStreamJobDataStream, jwt);
        }

        // Job run data
        ByteArrayOutputStream byteStreamJobRunData = buildJobRunDataStream(jobRequest);

        // Nonempty only when jobData has at least one of the four run flags set to a non-null
        // value.
        if (byteStreamJobRunData.size() != 0) {
            sendUpdateToBpjobd(BpjobdCommandType.JOBRUNUPDATE_EX.getId(), jobId, byteStreamJobRunData, jwt);
        }

        // Record to the job LOG
        List<String> tryLogArray = buildJobTryLogStringArray(jobRequest);

        if (!tryLogArray.isEmpty()) {
            // Each try-log line goes out as its own frame rather than one combined payload.
            sendUpdateToBpjobd(BpjobdCommandType.JOBTRYFILE_EX.getId(), jobId, tryLogArray, jwt, useUtfEncoding);
        }

        // File List
        List<String> fileArray = buildJobFileListStringArray(jobRequest);

        if (!fileArray.isEmpty()) {
            sendUpdateToBpjobd(BpjobdCommandType.JOBFFILE_EX.getId(), jobId, fileArray, jwt, useUtfEncoding);
        }

        // Post-processing of signals received from the job steps
        if (jobUpdateData != null) {
            // End Try
            if (jobUpdateData.getEndTry() != null) {
                sendUpdateToBpjobd(BpjobdCommandType.JOBENDTRY_EX.getId(), jobId, jwt);
            }

            // End of Job
            if (jobUpdateData.getDone() != null && jobRequest.getJobUpdateData().getDone()) {
                sendUpdateToBpjobd(BpjobdCommandType.JOBENDOFJOB_EX.getId(), jobId, jwt);
            }
        }
    }

    /**
     * Header-only frame carrying jobId as its data int. For a 200-char jwt, frameSize is 4 + 200 +
     * 4 = 208; the command id and size ints written ahead of it are not counted.
     */
    private void sendUpdateToBpjobd(int frame, final int jobId, final String jwt) throws IOException {

        try {
            int frameSize = Integer.BYTES + jwt.length() + Integer.BYTES;

            writeOnStream(jwt, frame, frameSize, jobId);
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }
    }

    /**
     * Header followed by the payload bytes, with the payload size added to frameSize. Example: a
     * 100-char jwt and a payload of three int records (36 bytes) give 4 + 100 + 4 + 36 = 144.
     */
    private void sendUpdateToBpjobd(int frame, final int jobId, ByteArrayOutputStream byteStream, final String jwt)
            throws IOException {
        try {
            int frameSize = Integer.BYTES + jwt.length() + Integer.BYTES + byteStream.size();

            writeOnStream(jwt, frame, frameSize, jobId);
            writeOnStream(byteStream);
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }
    }

    /**
     * Sends one frame per list entry, each encoded on its own. frameSize uses data.length, the
     * encoded byte count, because in UTF-8 a non-ASCII char can take several bytes. An empty list
     * sends nothing, and a failure partway through leaves the earlier entries already written.
     */
    private void sendUpdateToBpjobd(int frame, final int jobId, List<String> strList, final String jwt,
            boolean useUtfEncoding) throws IOException {

        for (String entry : strList) {
            try {
                byte[] data;

                if (useUtfEncoding) {
                    data = entry.getBytes("UTF-8");
                } else {
                    data = entry.getBytes(Charset.defaultCharset().name());
                }

                int frameSize = Integer.BYTES + jwt.length() + Integer.BYTES + data.length;

                writeOnStream(jwt, frame, frameSize, jobId);
                writeOnStream(data);
            } catch (IOException e) {
                LOGGER.error(e);
                throw e;
            }
        }
    }

    /**
     * Writes the common frame header in this fixed order: command id, frameSize, jwt length, jwt,
     * then the data int. The caller must compute frameSize to cover the last three fields plus any
     * payload written right after this call.
     */
    private void writeOnStream(final String jwt, int frame, int frameSize, int data) throws IOException {
        try {
            outputStream.writeInt(frame);
            outputStream.writeInt(frameSize);
            outputStream.writeInt(jwt.length());
            outputStream.writeBytes(jwt);
            outputStream.writeInt(data);
            outputStream.flush();
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }
    }

    /**
     * Writes raw payload bytes with no length prefix of their own; the receiver learns their
     * length only from frameSize in the header just written.
     */
    private void writeOnStream(byte[] data) throws IOException {
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }
    }

    /**
     * Only the first size() bytes of the buffer's copy are written, which is the whole of what the
     * builders put into it.
     */
    private void writeOnStream(ByteArrayOutputStream data) throws IOException {
        try {
            outputStream.write(data.toByteArray(), 0, data.size());
            outputStream.flush();
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }
    }

    /*
     * Job data
     */
    private ByteArrayOutputStream buildJobDataStream(int jobId, JobRequest jobRequest, boolean useUtfEncoding)
            throws IOException {

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // DataOutputStream writes ints big-endian into the in-memory buffer; the caller uses the
        // buffer's size to decide whether to send a frame at all.
        DataOutputStream byteOutputStream = new DataOutputStream(byteStream);

        JobData jobData = jobRequest.getJobData();

        // Apart from JOBID, every field is optional: int fields need a non-null value, and these
        // jobData string fields need a non-null, non-empty one.
        if (jobData != null) {
            // Job ID
            addIntElementToBuffer(JobFields.JOBID.getIndex(), jobId, byteOutputStream);

            // Job Type
            if (jobData.getJobType() != null) {
                addIntElementToBuffer(JobFields.JOBTYPE.getIndex(), jobData.getJobType().getId(), byteOutputStream);
            }

            // Job Sub Type
            if (jobData.getJobSubType() != null) {
                addIntElementToBuffer(JobFields.JOBSUBTYPE.getIndex(), jobData.getJobSubType().getId(),
                        byteOutputStream);
            }

            // Policy Type
            if (jobData.getPolicyType() != null) {
                addIntElementToBuffer(JobFields.POLICYTYPE.getIndex(), jobData.getPolicyType().getId(),
                        byteOutputStream);
            }

            // Initiator ID
            if (isValidString(jobData.getInitiatorId())) {
                addStringElementToBuffer(JobFields.INITIATOR_ID.getIndex(), jobData.getInitiatorId(), useUtfEncoding,
                        byteOutputStream);
            }

            // Job Group
            if (isValidString(jobData.getJobGroup())) {
                addStringElementToBuffer(JobFields.JOBGROUP.getIndex(), jobData.getJobGroup(), useUtfEncoding,
                        byteOutputStream);
            }

            // Job Owner
            if (isValidString(jobData.getJobOwner())) {
                addStringElementToBuffer(JobFields.JOBOWNER.getIndex(), jobData.getJobOwner(), useUtfEncoding,
                        byteOutputStream);
            }

            // Audit User Name
            if (isValidString(jobData.getAuditUserName())) {
                addStringElementToBuffer(JobFields.AUDITUSERNAME.getIndex(), jobData.getAuditUserName(), useUtfEncoding,
                        byteOutputStream);
            }

            // Audit Domain Name
            if (isValidString(jobData.getAuditDomainName())) {
                addStringElementToBuffer(JobFields.AUDITDOMAINNAME.getIndex(), jobData.getAuditDomainName(),
                        useUtfEncoding, byteOutputStream);
            }

            // Audit Domain Type
            if (jobData.getAuditDomainType() != null) {
                addIntElementToBuffer(JobFields.AUDITDOMAINTYPE.getIndex(), jobData.getAuditDomainType(),
                        byteOutputStream);
            }

            // Control Host
            if (isValidString(jobData.getControlHost())) {
                addStringElementToBuffer(JobFields.CONTROLHOST.getIndex(), jobData.getControlHost(), useUtfEncoding,
                        byteOutputStream);
            }

            // Source Media Server Name
            if (isValidString(jobData.getSourceMediaServerName())) {
                addStringElementToBuffer(JobFields.SOURCEMEDIASERVER.getIndex(), jobData.getSourceMediaServerName(),
                        useUtfEncoding, byteOutputStream);
            }

            // Destination Media Server Name
            if (isValidString(jobData.getDestinationMediaServerName())) {
                addStringElementToBuffer(JobFields.DESTINATIONMEDIASERVER.getIndex(),
                        jobData.getDestinationMediaServerName(), useUtfEncoding, byteOutputStream);
            }

            // Retention
            if (jobData.getRetention() != null) {
                addIntElementToBuffer(JobFields.RETENTION.getIndex(), jobData.getRetention(), byteOutputStream);
            }

            // Schedule Type
            if (jobData.getScheduleType() != null) {
                addIntElementToBuffer(JobFields.SCHEDULETYPE.getIndex(), jobData.getScheduleType().getId(),
                        byteOutputStream);
            }

            // Transport Type
            if (jobData.getTransportType() != null) {
                addIntElementToBuffer(JobFields.TRANSPORTTYPE.getIndex(), jobData.getTransportType().getId(),
                        byteOutputStream);
            }
        }

        JobUpdateData jobUpdateData = jobRequest.getJobUpdateData();

        if (jobUpdateData != null) {
            // Overridden Start Time
            if (jobUpdateData.getStartTime() != null) {
                // Each overridden time is converted to whole seconds by
                // JobUpdateData.convertDateToSeconds and sent as an ordinary 12-byte int record.
                int seconds = JobUpdateData.convertDateToSeconds(jobUpdateData.getStartTime());

                addIntElementToBuffer(JobFields.STARTTIME.getIndex(), seconds, byteOutputStream);
            }

            // Overridden End Time
            if (jobUpdateData.getEndTime() != null) {
                int seconds = JobUpdateData.convertDateToSeconds(jobUpdateData.getEndTime());

                addIntElementToBuffer(JobFields.ENDTIME.getIndex(), seconds, byteOutputStream);
            }

            // Overriden Active Try Start Time
            if (jobUpdateData.getActiveTryStartTime() != null) {
                int seconds = JobUpdateData.convertDateToSeconds(jobUpdateData.getActiveTryStartTime());

                addIntElementToBuffer(JobFields.ACTIVETRYSTARTTIME.getIndex(), seconds, byteOutputStream);
            }

            // Overriden Last Update Time
            if (jobUpdateData.getLastUpdateTime() != null) {
                int seconds = JobUpdateData.convertDateToSeconds(jobUpdateData.getLastUpdateTime());

                addIntElementToBuffer(JobFields.LASTUPDATETIME.getIndex(), seconds, byteOutputStream);
            }

            // Job State
            if (jobUpdateData.getState() != null) {
                addIntElementToBuffer(JobFields.STATE.getIndex(), jobUpdateData.getState().getId(), byteOutputStream);
            }

            // Job Status
            if (jobUpdateData.getStatus() != null) {
                addIntElementToBuffer(JobFields.STATUS.getIndex(), jobUpdateData.getStatus(), byteOutputStream);
            }

            // Restored Backup IDs
            if (jobUpdateData.getRestoreBackupIDs() != null && !jobUpdateData.getRestoreBackupIDs().isEmpty()) {
                // IDs are joined with commas into one string record: ["10", "11"] becomes "10,11",
                // which is 5 bytes in UTF-8, giving a 13-byte record with its index and length. A
                // null or empty list sends no record.
                String backupIds = String.join(",", jobUpdateData.getRestoreBackupIDs());

                addStringElementToBuffer(JobFields.RESTOREBACKUPIDS.getIndex(), backupIds, useUtfEncoding,
                        byteOutputStream);
            }

            // External Asset ID
            if (jobUpdateData.getAssetID() != null) {
                // The asset and client fields are only null-checked, not passed through
                // isValidString, so an empty string still yields an 8-byte record whose length is
                // 0.
                addStringElementToBuffer(JobFields.ASSETID.getIndex(), jobUpdateData.getAssetID(), useUtfEncoding,
                        byteOutputStream);
            }

            // External Asset Display Name
            if (jobUpdateData.getAssetDisplayName() != null) {
                addStringElementToBuffer(JobFields.ASSETDISPLAYNAME.getIndex(), jobUpdateData.getAssetDisplayName(),
                        useUtfEncoding, byteOutputStream);
            }

            // External Client Name
            if (jobUpdateData.getClientName() != null) {
                addStringElementToBuffer(JobFields.CLIENTNAME.getIndex(), jobUpdateData.getClientName(), useUtfEncoding,
                        byteOutputStream);
            }
        }

        byteOutputStream.flush();

        // The underlying buffer is returned, not the DataOutputStream; callers read only its size
        // and contents.
        return byteStream;
    }

    /**
     * Copies each entry's text as is, with no line ending added, unlike the file list. Null update
     * data or a null try-log list gives an empty list, and the caller then sends no frames.
     */
    private List<String> buildJobTryLogStringArray(JobRequest jobRequest) {
        JobUpdateData jobUpdateData = jobRequest.getJobUpdateData();
        List<String> tryLogStringArray = new ArrayList<>();

        if (jobUpdateData != null && jobUpdateData.getTryLogList() != null) {
            for (TryLogLOGEntry tryLog : jobUpdateData.getTryLogList()) {
                tryLogStringArray.add(tryLog.getTryLogLOGEntry());
            }
        }

        return tryLogStringArray;
    }

    private List<String> buildJobFileListStringArray(JobRequest jobRequest) {
        JobUpdateData jobUpdateData = jobRequest.getJobUpdateData();
        List<String> fileListArray = new ArrayList<>();

        if (jobUpdateData != null && jobUpdateData.getFileList() != null) {
            for (String file : jobUpdateData.getFileList()) {
                // %n appends the platform line separator, so "a.txt" becomes "a.txt\n" on Linux
                // and "a.txt\r\n" on Windows, which changes both the bytes sent and the frame
                // size.
                String strLog = String.format("%s%n", file);

                fileListArray.add(strLog);
            }
        }

        return fileListArray;
    }

    /*
     * Job run data
     */
    private ByteArrayOutputStream buildJobRunDataStream(JobRequest jobRequest) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream byteOutputStream = new DataOutputStream(byteStream);

        JobData jobData = jobRequest.getJobData();

        if (jobData != null) {

            // Suspendable
            if (jobData.getSuspendable() != null) {
                // Booleans are sent as int records, 1 for true and 0 for false; a null flag sends
                // no record.
                int value = jobData.getSuspendable() ? 1 : 0;
                addIntElementToBuffer(JobFields.SUSPENDABLE.getIndex(), value, byteOutputStream);
            }

            // Restartable
            if (jobData.getRestartable() != null) {
                int value = jobData.getRestartable() ? 1 : 0;
                addIntElementToBuffer(JobFields.RESTARTABLE.getIndex(), value, byteOutputStream);
            }

            // Resumable
            if (jobData.getResumable() != null) {
                int value = jobData.getResumable() ? 1 : 0;
                addIntElementToBuffer(JobFields.RESUMABLE.getIndex(), value, byteOutputStream);
            }

            // Killable
            if (jobData.getCancellable() != null) {
                // The cancellable flag is sent under the KILLABLE field index.
                int value = jobData.getCancellable() ? 1 : 0;
                addIntElementToBuffer(JobFields.KILLABLE.getIndex(), value, byteOutputStream);
            }
        }

        byteOutputStream.flush();

        return byteStream;
    }

    /*
     * Utils
     */
    // Add an integer to the byte stream as index + length + value
    private void addIntElementToBuffer(int index, int value, DataOutputStream oStream) throws IOException {
        try {
            oStream.writeInt(index);
            // The length field is always 4 for ints, so each int record takes 12 bytes, for
            // example index, 4, jobId.
            oStream.writeInt(Integer.BYTES);
            oStream.writeInt(value);
        } catch (IOException e) {
            LOGGER.error("Error adding an integer to byte stream");
            throw e;
        }
    }

    // Add a string to the byte stream
    private void addStringElementToBuffer(int index, String value, boolean useUtfEncoding, DataOutputStream oStream)
            throws IOException {
        try {
            byte[] data;

            if (useUtfEncoding) {
                // The length written is the encoded byte count, not the char count: "é" is one
                // char but two bytes in UTF-8. With useUtfEncoding false, the bytes depend on the
                // JVM's default charset, so the same string can encode differently on different
                // hosts.
                data = value.getBytes("UTF-8");
            } else {
                data = value.getBytes(Charset.defaultCharset().name());
            }

            oStream.writeInt(index);
            oStream.writeInt(data.length);
            oStream.write(data);
        } catch (IOException e) {
            LOGGER.error("Error adding string to byte stream");
            throw e;
        }
    }

    private boolean isValidString(String data) {
        boolean isValid = true;

        // Only null and empty strings are rejected; a whitespace-only string counts as valid.
        if (data == null || data.isEmpty()) {
            isValid = false;
        }

        return isValid;
    }
}
