package com.cyvira.admin.jobs.dao.bpjobd;

import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.BpjobdCommandType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the BPJOBD client which could be used for monitoring
 * jobs.
 *
 */
public class BpjobdJobMonitorClient extends BpjobdJobBaseClient {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BpjobdJobMonitorClient.class);

    /**
     * Connect data is the monitor connect command, a payload length of 4 bytes, and a single int
     * of value 0.
     */
    private static final int[] JOB_MONITOR_CONNECT_DATA = {BpjobdCommandType.JOBMONCONNECT_EX.getId(), SIZE_INT, 0};
    private String auditReason;

    public BpjobdJobMonitorClient() {
        // The audit reason is read from the thread that builds the client, so the client must be
        // built on the request thread.
        auditReason = AuditReasonThreadLocalWrapper.getAuditReason();
        if (this.auditReason == null) {
            // An empty reason keeps the payload length and write logic free of null checks.
            this.auditReason = "";
        }
    }

    /**
     * This method submits the job action command on the given job and it's jwt to BPJOBD server.
     *
     * @param jobId the job id
     * @param actionType the BPJOBD command to submit
     * @param jwt the token of the caller
     * @throws IOException if the communication with BPJOBD fails
     */
    public void actionOnJobId(int jobId, int actionType, String jwt) throws IOException {

        try (Socket jobdSock = createSocket()) {
            connect(jobdSock, JOB_MONITOR_CONNECT_DATA);
            // A null token is sent as empty, which leaves out its length field in the payload.
            writeOnStream(actionType, sanitize(jwt), jobId);
            disconnect();
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }
        LOGGER.info("Successfully submitted the operation on job: " + jobId + " to BPJOBD daemon");
    }

    /**
     * This method fetches the information on the given jobId from BPJOBD server.
     *
     * @param jobId the job id
     * @param type the BPJOBD command to submit
     * @param jwt the token of the caller
     * @param encoding whether the response is decoded as UTF-8
     * @return the lines of the response, empty if nothing was received
     * @throws IOException if the communication with BPJOBD fails
     */
    public List<String> getInfoOnJobId(int jobId, int type, String jwt, boolean encoding) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (Socket jobdSock = createSocket()) {
            connect(jobdSock, JOB_MONITOR_CONNECT_DATA);
            writeOnStream(type, sanitize(jwt), jobId);
            int status = 0;
            int byteCount = 0;

            while (true) {
                // Each reply chunk is a status int followed by a byte count; a non-zero status or
                // a count of zero or less ends the stream.
                status = readFromStream();
                byteCount = readFromStream();
                if (status == 0 && byteCount > 0) {
                    byte[] data = new byte[byteCount];
                    readFromStream(data, byteCount);
                    if (encoding) {
                        sb.append(new String(data, "UTF-8"));
                    } else {
                        // Uses the platform default charset, so the decoded text depends on the
                        // server's locale.
                        sb.append(new String(data, Charset.defaultCharset().name()));
                    }
                }
                if (status != 0 || byteCount <= 0) {
                    break;
                }
            }
            disconnect();

            // An error status or an empty body yields an empty list, not an exception.
            if (status != 0 || sb.length() == 0) {
                return new ArrayList<>();
            }
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }
        LOGGER.info("Successfully fetched information on job: " + jobId + " from BPJOBD daemon");

        List<String> list = new ArrayList<>();
        // The chunks are joined first and then split into lines, so a line broken across two
        // chunks stays whole.
        try (BufferedReader reader = new BufferedReader(new StringReader(sb.toString()))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
            return list;
        } catch (IOException e) {
            LOGGER.error(e);
            throw e;
        }
    }

    void writeOnStream(int commandType, String jwt, int jobId) throws IOException {
        final int jwtLenLen = jwt.isEmpty() ? 0 : SIZE_INT;
        final int jobIdLen = SIZE_INT;
        outputStream.writeInt(commandType);
        // The payload length is taken from String lengths, which matches the bytes written only
        // because writeBytes sends one byte per char. For example, a 10-char token with no reason
        // gives 4 + 10 + 4 + 0 = 18.
        outputStream.writeInt(jwtLenLen + jwt.length() + jobIdLen + auditReason.length());
        // With an empty token its length int is not written, and the declared payload length
        // leaves those 4 bytes out.
        if (!jwt.isEmpty()) {
            outputStream.writeInt(jwt.length());
            outputStream.writeBytes(jwt);
        }
        outputStream.writeInt(jobId);
        if (!auditReason.isEmpty()) {
            outputStream.writeBytes(auditReason);
        }
        outputStream.flush();
    }

    String sanitize(String value) {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }
}
