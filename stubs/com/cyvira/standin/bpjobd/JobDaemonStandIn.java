/*
 * Stand-in for the backup server's job daemon (bpjobd, TCP 13723 on localhost, the port of
 * com.cyvira.admin.jobs.dao.bpjobd.BpjobdJobBaseClient), which is outside code. A Tomcat lifecycle listener: it
 * serves from before the server starts until it stops, on 127.0.0.1, in the wire format of the bpjobd clients
 * (BpjobdJobProviderClient, BpjobdJobMonitorClient and the cache's listener BpjobdListener: big-endian ints; every
 * session starts with JOBTIME_76, answered with the time in seconds, and the connect data, and ends with
 * JOBMONDISCONNECT, answered with JOBMONDISCONNECT_ACK). It keeps the jobs it is given, none at first: those made
 * through the job provider (a new job id, its fields, run data, try log lines, file list, new try, end of try, end
 * of job) and those the request daemon's stand-in starts (restores, manual backups). Like the daemon it writes each
 * job to its table in the product database (JOBD_MAIN.JOBD_Job of NBDB, reached through the web application's
 * driver) and tells every listener of each change (message 1 with the job's fields, 7 when deleted), after the
 * job records it sends when a listener connects (ended by message 5). The monitor's requests act on the kept job:
 * cancel (the job is done with status 150), suspend, resume, restart (queued again) and delete; it answers the
 * try logs ("Try N" before the lines of each try) and the file list.
 * For the request daemon's stand-in (com.cyvira.standin.bprd.RequestDaemonStandIn) it answers the requests that
 * start jobs: restore (226 and 286, "START RESTORE <job id>" to each string of the request, the job done with status 0
 * when the request ends), immediate backup
 * (243: for each image that the database daemon's stand-in, com.cyvira.standin.bpdbm.DatabaseDaemonStandIn, records
 * of the backup a job done with status 0 and the image's backup id, the job ids as a JSON array; else the exit status
 * it gives) and the progress logs of a job (258, its try log lines as JSON).
 */
package com.cyvira.standin.bpjobd;

import static com.cyvira.standin.Wire.readString;
import static com.cyvira.standin.Wire.writeString;

import com.cyvira.standin.bpdbm.DatabaseDaemonStandIn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.catalina.Container;
import org.apache.catalina.Context;
import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.Server;
import org.apache.catalina.Service;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

public class JobDaemonStandIn implements LifecycleListener {

    private static final Log LOG = LogFactory.getLog(JobDaemonStandIn.class);
    private static final int BPJOBD_PORT = 13723;

    // the commands of com.cyvira.nbenums.domain.enums.BpjobdCommandType
    private static final int DISCONNECT = 12;
    private static final int DISCONNECT_ACK = 38;
    private static final int EXISTING_RECORDS = 9;
    private static final int PROVIDE = 53;
    private static final int MONITOR = 54;
    private static final int TIME = 71;
    private static final int RESTART = 76;
    private static final int DELETE = 77;
    private static final int KILL = 78;
    private static final int SUSPEND = 79;
    private static final int RESUME = 80;
    private static final int TRY_LOGS = 81;
    private static final int FILE_LIST = 82;
    private static final int UPDATE = 83;
    private static final int RUN_UPDATE = 84;
    private static final int TRY_FILE = 85;
    private static final int FILE_FILE = 86;
    private static final int END_OF_JOB = 87;
    private static final int NEW_TRY = 88;
    private static final int END_TRY = 89;
    private static final int NEW_JOB_ID = 90;

    // the job fields (com.cyvira.nbenums.domain.enums.JobFields indexes) and their columns in JOBD_MAIN.JOBD_Job;
    // S: a string, T: a time (seconds), else an int; a job carries every int and time field (0 unless given)
    private static final String[][] FIELDS = {
        {"2", "ActiveProcessId"}, {"3", "MainProcessId"}, {"5", "ParentJobId"}, {"7", "JobType"},
        {"8", "JobSubType"}, {"9", "Status"}, {"10", "PolicyName", "S"}, {"11", "PolicyType"},
        {"13", "ScheduleName", "S"}, {"14", "ScheduleType"}, {"15", "ClientName", "S"}, {"16", "Priority"},
        {"17", "JobOwner", "S"}, {"18", "JobGroup", "S"}, {"19", "Retention"}, {"20", "Compression"},
        {"22", "State"}, {"23", "CurrentOperation"}, {"26", "StreamNumber"}, {"29", "SourceMediaServerName", "S"},
        {"32", "DestinationMediaServerName", "S"}, {"34", "StartTime", "T"}, {"35", "EndTime", "T"}, {"36", "Try"},
        {"37", "KilobytesTransfered"}, {"38", "NumberOfFiles"}, {"42", "LastUpdateTime", "T"},
        {"43", "TransferRate"}, {"45", "PercentComplete"}, {"46", "KilobytesToTransfer"}, {"47", "EstimatedFiles"},
        {"50", "CopyNumber"}, {"54", "SessionId"}, {"55", "NumberOfTapeToEject"}, {"56", "ActiveTryStartTime", "T"},
        {"57", "Suspendable"}, {"58", "Resumable"}, {"59", "Restartable"}, {"60", "DataMovement"},
        {"61", "FrozenImage"}, {"62", "BackupId", "S"}, {"63", "ControlHost", "S"}, {"64", "Killable"},
        {"65", "OffhostType"}, {"66", "TransportType"}, {"67", "QReasonCode"}, {"70", "SubmissionType"},
        {"71", "AuditUserName", "S"},
        {"72", "AuditDomainName", "S"}, {"73", "AuditDomainType"}, {"74", "RestoreBackupIDs", "S"},
        {"78", "KilobytesDataTransferred"}, {"79", "InitiatorId", "S"}, {"80", "ApplicationType"},
        {"81", "AssetGUID", "S"}, {"82", "AssetDisplayableName", "S"}};
    /** The number columns of the table that no job field sets (0). */
    private static final String[] ALWAYS_SET = {"ProductType", "DedupRatio", "DedupSpaceRatio",
        "CompressionSpaceRatio", "AcceleratorOptimization", "DteEnabled", "MasterServerKey"};
    private static final int STATE = 22;
    private static final int STATUS = 9;
    private static final int TRY = 36;
    private static final int START_TIME = 34;
    private static final int END_TIME = 35;
    private static final int ACTIVE_TRY_START_TIME = 56;
    private static final int LAST_UPDATE_TIME = 42;
    private static final int QUEUED = 0;
    private static final int ACTIVE = 1;
    private static final int DONE = 3;
    private static final int SUSPENDED = 4;
    private static final int BACKUP = 0;
    private static final int RESTORE = 2;
    private static final int CANCELLED = 150;
    private static final int INVALID = 133;

    private static volatile JobDaemonStandIn running;

    /** The kept jobs, by job id: their fields by JobFields index, try log lines and file list. */
    private final Map<Integer, Job> jobs = new LinkedHashMap<>();
    private final List<DataOutputStream> listeners = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private Server tomcat;
    private int lastJobId = -1;

    private static final class Job {
        final Map<Integer, Object> fields = new LinkedHashMap<>();
        final List<String> tryLog = new ArrayList<>();
        final List<Long> tryLogTimes = new ArrayList<>();
        final List<String> files = new ArrayList<>();
        int done;
    }

    @Override
    public void lifecycleEvent(LifecycleEvent event) {
        if (Lifecycle.BEFORE_START_EVENT.equals(event.getType())) {
            if (event.getLifecycle() instanceof Server) {
                tomcat = (Server) event.getLifecycle();
            }
            try {
                server = new ServerSocket(BPJOBD_PORT, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                LOG.error("job daemon stand-in: cannot listen on port " + BPJOBD_PORT, e);
                return;
            }
            running = this;
            ServerSocket listening = server;
            Thread accept = new Thread(() -> {
                while (!listening.isClosed()) {
                    try {
                        Socket sock = listening.accept();
                        Thread session = new Thread(() -> converse(sock), "standin-" + BPJOBD_PORT + "-session");
                        session.setDaemon(true);
                        session.start();
                    } catch (IOException e) {
                        // the server socket was closed
                    }
                }
            }, "standin-" + BPJOBD_PORT);
            accept.setDaemon(true);
            accept.start();
        } else if (Lifecycle.AFTER_STOP_EVENT.equals(event.getType()) && server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            running = null;
        }
    }

    private void converse(Socket sock) {
        try (Socket s = sock) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            if (in.readInt() != TIME) {
                return;
            }
            out.writeInt((int) now());
            out.flush();
            int session = in.readInt();
            if (session == PROVIDE) {
                in.readInt();
                in.readInt();
                in.readInt();
            } else if (session == MONITOR) {
                in.readFully(new byte[in.readInt()]);
            } else {
                return;
            }
            while (true) {
                int command = in.readInt();
                int size = in.readInt();
                if (command == DISCONNECT) {
                    listeners.remove(out);
                    synchronized (out) {
                        out.writeInt(DISCONNECT_ACK);
                        out.flush();
                    }
                    return;
                } else if (command == EXISTING_RECORDS) {
                    in.readFully(new byte[size]);
                    sendExistingRecords(out);
                } else if (session == PROVIDE) {
                    provide(command, size, in, out);
                } else {
                    monitor(command, size, in, out);
                }
            }
        } catch (IOException | RuntimeException e) {
            LOG.debug("job daemon stand-in: session ended: " + e);
        }
    }

    /** A request of the job provider: COMMAND, its SIZE, the token and the job id (or 1 for a new job id). */
    private void provide(int command, int size, DataInputStream in, DataOutputStream out) throws IOException {
        int tokenLength = in.readInt();
        in.readFully(new byte[tokenLength]);
        int jobId = in.readInt();
        if (command == NEW_JOB_ID) {
            out.writeInt(newJob(new LinkedHashMap<>()));
            out.flush();
            return;
        }
        byte[] data = new byte[Math.max(0, size - Integer.BYTES - tokenLength - Integer.BYTES)];
        in.readFully(data);
        synchronized (jobs) {
            Job job = jobs.get(jobId);
            if (job == null) {
                return;
            }
            long now = now();
            switch (command) {
            case UPDATE:
            case RUN_UPDATE:
                DataInputStream fields = new DataInputStream(new java.io.ByteArrayInputStream(data));
                while (fields.available() >= 2 * Integer.BYTES) {
                    int index = fields.readInt();
                    byte[] value = new byte[fields.readInt()];
                    fields.readFully(value);
                    if (index != 0) {
                        job.fields.put(index, kind(index) == 'S' ? new String(value, StandardCharsets.UTF_8)
                                : (Object) java.nio.ByteBuffer.wrap(value).getInt());
                    }
                }
                break;
            case TRY_FILE:
                job.tryLog.add(new String(data, StandardCharsets.UTF_8).trim());
                job.tryLogTimes.add(now);
                break;
            case FILE_FILE:
                job.files.add(new String(data, StandardCharsets.UTF_8));
                break;
            case NEW_TRY:
                int tries = (Integer) job.fields.getOrDefault(TRY, 0) + 1;
                job.fields.put(TRY, tries);
                job.fields.put(STATE, ACTIVE);
                job.fields.put(ACTIVE_TRY_START_TIME, (int) now);
                job.tryLog.add("Try " + tries);
                job.tryLogTimes.add(now);
                break;
            case END_OF_JOB:
                end(job, null);
                break;
            default: // start and stop of tracking, end of a try
                return;
            }
            changed(jobId, job);
        }
    }

    /** A request of the job monitor: COMMAND, its SIZE, the token, the job id and the audit reason. */
    private void monitor(int command, int size, DataInputStream in, DataOutputStream out) throws IOException {
        int tokenLength = in.readInt();
        in.readFully(new byte[tokenLength]);
        int jobId = in.readInt();
        in.readFully(new byte[Math.max(0, size - Integer.BYTES - tokenLength - Integer.BYTES)]);
        synchronized (jobs) {
            Job job = jobs.get(jobId);
            if (command == TRY_LOGS || command == FILE_LIST) {
                StringBuilder text = new StringBuilder();
                if (job != null) {
                    for (String line : command == TRY_LOGS ? job.tryLog : job.files) {
                        text.append(line).append(line.endsWith("\n") ? "" : "\n");
                    }
                }
                byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
                if (bytes.length > 0) {
                    out.writeInt(0);
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
                out.writeInt(0);
                out.writeInt(0);
                out.flush();
                return;
            }
            if (job == null) {
                return;
            }
            switch (command) {
            case KILL:
                end(job, CANCELLED);
                break;
            case SUSPEND:
                job.fields.put(STATE, SUSPENDED);
                break;
            case RESUME:
                job.fields.put(STATE, ACTIVE);
                break;
            case RESTART:
                job.done = 0;
                job.fields.put(STATE, QUEUED);
                job.fields.remove(STATUS);
                job.fields.put(END_TIME, 0);
                break;
            case DELETE:
                jobs.remove(jobId);
                deleted(jobId);
                return;
            default:
                return;
            }
            changed(jobId, job);
        }
    }

    /** Ends the kept job JOBID with status 0 and tells the listeners. */
    private void succeeded(int jobId) {
        synchronized (jobs) {
            Job job = jobs.get(jobId);
            end(job, 0);
            changed(jobId, job);
        }
    }

    private static void end(Job job, Integer status) {
        job.done = 1;
        job.fields.put(STATE, DONE);
        job.fields.put(END_TIME, (int) now());
        if (status != null) {
            job.fields.put(STATUS, status);
        } else {
            job.fields.putIfAbsent(STATUS, 0);
        }
    }

    /** Makes a job with FIELDS (JobFields index to value), queued from now; its id. */
    private int newJob(Map<Integer, Object> fields) {
        synchronized (jobs) {
            if (lastJobId < 0) {
                lastJobId = lastJobIdInDatabase();
            }
            int jobId = ++lastJobId;
            Job job = new Job();
            for (String[] field : FIELDS) {
                if (field.length == 2 || "T".equals(field[2])) {
                    job.fields.put(Integer.parseInt(field[0]), 0);
                }
            }
            job.fields.put(5, jobId);
            job.fields.put(STATE, QUEUED);
            job.fields.put(START_TIME, (int) now());
            job.fields.putAll(fields);
            jobs.put(jobId, job);
            changed(jobId, job);
            return jobId;
        }
    }

    /** Writes job JOBID to the database and tells the listeners; the caller holds the lock of the jobs. */
    private void changed(int jobId, Job job) {
        job.fields.put(LAST_UPDATE_TIME, (int) now());
        try {
            store(jobId, job);
        } catch (Exception e) {
            LOG.error("job daemon stand-in: cannot write job " + jobId + " to the database", e);
        }
        byte[] record = record(jobId, job);
        for (DataOutputStream listener : listeners) {
            try {
                synchronized (listener) {
                    listener.write(record);
                    listener.flush();
                }
            } catch (IOException e) {
                listeners.remove(listener);
            }
        }
    }

    private void deleted(int jobId) {
        try (Connection db = database(tomcat);
                PreparedStatement delete = db.prepareStatement("DELETE FROM JOBD_MAIN.JOBD_Job WHERE JobId = ?")) {
            delete.setInt(1, jobId);
            delete.executeUpdate();
        } catch (Exception e) {
            LOG.error("job daemon stand-in: cannot delete job " + jobId + " from the database", e);
        }
        for (DataOutputStream listener : listeners) {
            try {
                synchronized (listener) {
                    listener.writeInt(7);
                    listener.writeInt(Integer.BYTES);
                    listener.writeInt(jobId);
                    listener.flush();
                }
            } catch (IOException e) {
                listeners.remove(listener);
            }
        }
    }

    /** Sends the kept jobs to a listener that has just connected, then the end of the records; keeps it. */
    private void sendExistingRecords(DataOutputStream out) throws IOException {
        synchronized (jobs) {
            synchronized (out) {
                for (Map.Entry<Integer, Job> job : jobs.entrySet()) {
                    out.write(record(job.getKey(), job.getValue()));
                }
                out.writeInt(5);
                out.writeInt(0);
                out.flush();
            }
            listeners.add(out);
        }
        LOG.info("job daemon stand-in: a listener has the " + jobs.size() + " job records and follows the jobs");
    }

    /** Message 1 for the listener: the job's fields, each its index, size and value. */
    private static byte[] record(int jobId, Job job) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        try {
            for (Map.Entry<Integer, Object> field : job.fields.entrySet()) {
                data.writeInt(field.getKey());
                if (field.getValue() instanceof String) {
                    byte[] text = ((String) field.getValue()).getBytes(StandardCharsets.UTF_8);
                    data.writeInt(text.length + 1);
                    data.write(text);
                    data.write(0);
                } else {
                    data.writeInt(Integer.BYTES);
                    data.writeInt((Integer) field.getValue());
                }
            }
            java.io.ByteArrayOutputStream message = new java.io.ByteArrayOutputStream();
            DataOutputStream head = new DataOutputStream(message);
            head.writeInt(1);
            head.writeInt(Integer.BYTES + bytes.size());
            head.writeInt(jobId);
            head.write(bytes.toByteArray());
            return message.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static char kind(int index) {
        for (String[] field : FIELDS) {
            if (Integer.parseInt(field[0]) == index) {
                return field.length > 2 ? field[2].charAt(0) : 'I';
            }
        }
        return 'I';
    }

    /** Writes the job's row in JOBD_MAIN.JOBD_Job. */
    private void store(int jobId, Job job) throws Exception {
        Map<String, Object> columns = new LinkedHashMap<>();
        columns.put("JobId", jobId);
        for (String column : ALWAYS_SET) {
            columns.put(column, 0);
        }
        columns.put("Done", job.done);
        for (String[] field : FIELDS) {
            Object value = job.fields.get(Integer.parseInt(field[0]));
            if (value != null) {
                columns.put(field[1], field.length > 2 && "T".equals(field[2])
                        ? new Timestamp(((Integer) value) * 1000L) : value);
            }
        }
        StringBuilder sql = new StringBuilder("MERGE INTO JOBD_MAIN.JOBD_Job (");
        sql.append(String.join(", ", columns.keySet())).append(") KEY (JobId) VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(')');
        try (Connection db = database(tomcat); PreparedStatement merge = db.prepareStatement(sql.toString())) {
            int i = 1;
            for (Object value : columns.values()) {
                merge.setObject(i++, value);
            }
            merge.executeUpdate();
        }
    }

    private int lastJobIdInDatabase() {
        try (Connection db = database(tomcat);
                PreparedStatement last = db.prepareStatement("SELECT MAX(JobId) FROM JOBD_MAIN.JOBD_Job");
                ResultSet result = last.executeQuery()) {
            return result.next() ? result.getInt(1) : 0;
        } catch (Exception e) {
            LOG.error("job daemon stand-in: cannot read the job ids of the database", e);
            return 0;
        }
    }

    /**
     * A connection to NBDB through the product database's driver of the web application (the daemon's database
     * is the web application's; the vnetd stand-in reads it too), as the user of ${VAR_GLOBAL}/wsl/config/web.conf.
     */
    public static Connection database(Server tomcat) throws Exception {
        Class<?> driver = null;
        if (tomcat != null) {
            for (Service service : tomcat.findServices()) {
                for (Container host : service.getContainer().findChildren()) {
                    for (Container context : host.findChildren()) {
                        if (driver == null && context instanceof Context && ((Context) context).getLoader() != null) {
                            try {
                                driver = Class.forName("com.sybase.jdbc4.jdbc.SybDriver", true,
                                        ((Context) context).getLoader().getClassLoader());
                            } catch (ClassNotFoundException e) {
                                // another web application
                            }
                        }
                    }
                }
            }
        }
        if (driver == null) {
            driver = Class.forName("com.sybase.jdbc4.jdbc.SybDriver");
        }
        Properties config = new Properties();
        try (InputStream webConf = new FileInputStream(new File(System.getProperty("VAR_GLOBAL"),
                "wsl" + File.separator + "config" + File.separator + "web.conf"))) {
            config.load(webConf);
        }
        Properties user = new Properties();
        user.setProperty("user", config.getProperty("db.user", ""));
        user.setProperty("password", new String(Base64.getDecoder().decode(config.getProperty("db.b64encodedpwd",
                "")), StandardCharsets.UTF_8));
        return ((Driver) driver.getDeclaredConstructor().newInstance())
                .connect("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB", user);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Answers the request daemon's request COMMAND (226 restore, 243 immediate backup, 258 progress logs) with the
     * arguments ARGS after the request line; the request daemon's stand-in hands these on. False when the job daemon's
     * stand-in does not run.
     */
    public static boolean answerRequest(int command, String args, DataInputStream in, DataOutputStream out)
            throws IOException {
        JobDaemonStandIn daemon = running;
        if (daemon == null) {
            return false;
        }
        String[] arg = args.trim().split(" ");
        if (command == 226 || command == 286) { // restore: the options, then the strings to restore; each answered
            Map<Integer, Object> fields = new LinkedHashMap<>();
            fields.put(7, RESTORE);
            fields.put(70, 0);
            int jobId = daemon.newJob(fields);
            try {
                while (true) {
                    writeString(out, "START RESTORE " + jobId);
                    out.flush();
                    readString(in);
                }
            } catch (IOException e) { // the request has ended: so has the restore (status 0), no data to move here
                daemon.succeeded(jobId);
                return true;
            }
        } else if (command == 243) { // immediate backup: root other CLIENT BRCLIENT IRCLIENT MEDIA POLICY SCHEDULE
            // ... POLICYTYPE and 14 fields more; a job done (status 0) for each image the database daemon's stand-in
            // records, its backup id field 62
            readString(in); // the program folder
            readString(in); // CONTINUE
            List<Integer> jobIds = new ArrayList<>();
            int policyType = arg.length < 23 ? -1 : Integer.parseInt(arg[arg.length - 15]);
            int status = policyType < 0 ? INVALID : DatabaseDaemonStandIn.backUp(arg[6], arg[2], arg[7], policyType,
                    image -> {
                        Map<Integer, Object> fields = new LinkedHashMap<>();
                        fields.put(7, BACKUP);
                        fields.put(15, image.get("clientName"));
                        fields.put(10, image.get("policyName"));
                        fields.put(11, policyType);
                        fields.put(13, image.get("scheduleName"));
                        fields.put(14, DatabaseDaemonStandIn.SCHEDULE_TYPES.indexOf(image.get("scheduleType")));
                        fields.put(19, ((Number) image.get("retentionLevel")).intValue());
                        fields.put(62, image.get("backupId"));
                        fields.put(38, ((Number) image.get("numFiles")).intValue());
                        fields.put(TRY, 1);
                        int jobId = daemon.newJob(fields);
                        daemon.succeeded(jobId);
                        jobIds.add(jobId);
                        return jobId;
                    });
            if (status == 0) {
                writeString(out, jobIds.toString());
            }
            writeString(out, "EXIT STATUS " + status);
        } else if (command == 258) { // progress logs: JOBID OFFSET LIMIT
            int jobId = Integer.parseInt(arg[0]);
            long offset = Long.parseLong(arg[1]);
            long limit = Long.parseLong(arg[2]);
            StringBuilder json = new StringBuilder("{\"entries\":[");
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
            time.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            int total;
            synchronized (daemon.jobs) {
                Job job = daemon.jobs.get(jobId);
                if (job == null) {
                    writeString(out, "EXIT STATUS 227");
                    return true;
                }
                total = job.tryLog.size();
                for (long i = offset; i < total && i < offset + limit; i++) {
                    json.append(i == offset ? "" : ",").append("{\"id\":\"").append(i + 1)
                            .append("\",\"timestamp\":\"")
                            .append(time.format(new java.util.Date(job.tryLogTimes.get((int) i) * 1000L)))
                            .append("\",\"message\":\"").append(escaped(job.tryLog.get((int) i))).append("\"}");
                }
            }
            writeString(out, json.append("],\"totalCount\":").append(total).append('}').toString());
        } else {
            return false;
        }
        return true;
    }

    private static String escaped(String text) {
        StringBuilder json = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.toString();
    }
}
