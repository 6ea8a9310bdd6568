/*
 * Stand-in for the backup server's database daemon (bpdbm, TCP 13721 on localhost, the port of
 * com.cyvira.socket.bpdbm.BpdbmRequestBuilder), which is outside code. A Tomcat lifecycle listener: it serves from
 * before the server starts until it stops, on 127.0.0.1, in the wire format of com.cyvira.socket.ConnectionManager
 * (each string a 4-byte length and its UTF-8 bytes). It first answers the capability probe that
 * com.cyvira.socket.nbac.NBACSocketAuthentication sends on its own connection (authentication prohibited); on every
 * other connection the first string is the protocol line "1041669 REQUEST [CACHE] [XMLSTATUS]" (answered
 * "EXIT STATUS 0"), then one JSON request, whose answers are those the callers read:
 * - policies (com.cyvira.config.policies.dao.BpdbmPolicyDao): list 321, details 328, create 319, modify 331,
 *   delete 329, backup selections 320, client set 326 / delete 322, schedule set 324 / delete 323, the global
 *   generation id 180 (a bare number); one "JSON {...}" answer, its errorCode the status (230 no such policy, 226
 *   exists, 236 no such client, 237 no such schedule, 238 generation mismatch with expectedGenerationId, 227 no
 *   policies). Policies are kept as the policy JSON the callers read back (policyName, policyAttributes with their
 *   generation, clients, schedule, include, exclude), made from the request's policy, clients, schedules and
 *   (percent-encoded) selections as the callers' mappers read them; a new policy gets the daemon's own settings where
 *   the request leaves them unset (active, effective from now, a client list of hosts, no virtual machine type), and
 *   an empty setting is none.
 *   A schedule is answered with its excluded and included days (empty blocks when none were set) and each copy's
 *   retention level with its period (retention_periods: the level's row; a copy given a period and no level gets
 *   the level of that period, a new one when none holds it, else 0). Clients and schedules set are answered
 *   "created" or "modified". A request with useTemplate 2 for SLP_Internal_Policy (the SLP windows) finds that
 *   policy, a Standard policy, empty until it has a schedule.
 * - storage lifecycle policies (com.cyvira.config.slps.dao.BpdbmSlpDao): get 332, version 333, all 334, write 335
 *   (each write a new version, its operations numbered 1..n, the SLP's and each operation's flagValues empty when
 *   none were given), delete 342 (1556 while a policy names it), version numbers 343 / 344, validate 357
 *   and policy impact 358 (nothing to report); "JSON {...}" answers, then "DONE STATUS <StatusMsgDoc>" (227: none).
 * - retention levels 352 and data classifications 330: the daemon's own tables, which nothing in the program writes,
 *   read at start from ${NB_INSTALL_DIR}/cyvira/bpdbm.json ("retention_levels": level, period, units, seconds,
 *   label; "data_classifications": id, name, rank, description); the levels gain those of the periods policies
 *   give.
 * - the image catalog (com.cyvira.catalog.images.dao.BpdbmImageConnectionManager, request 327, its kind the
 *   requestHeader's requestCode): the images the backups made, empty until one runs. An immediate backup that the
 *   job daemon's stand-in runs for the request daemon's stand-in (backUp) makes one image per client backed up (the
 *   client named, or each of the policy's): backup id CLIENT_<time>, its client, policy and type (the policy's type
 *   text in capitals), schedule and its type, job, one copy per copy of the schedule (copy 1 primary; on the
 *   schedule's storage or else the policy's, none when neither names one, on this host), each expiring after the
 *   period of its retention level (the level held in the retention levels by "level", its "seconds"; 0 when not
 *   held), and as its files the policy's backup selections (no sizes: 0); a VMware policy's image names its client
 *   as the VM (providerGeneratedId, vmType 1; as a VMware image its display name and instance UUID, its vCenter the
 *   one the policy's snapshot method arguments name, serverlist=, if any, its disks and networks none known), a
 *   Universal-Share policy's the share of its first backup selection
 *   (providerGeneratedId USHARE_<the last name of its path>), a Kubernetes policy's its client as the namespace (each
 *   copy described "Kubernetes:" and the elements clusterName, the cluster its selection's filter names, clusterFqdn
 *   eq; snapId, its backup id; asset, the namespace the filter names, namespace eq, else its client). Each image is answered as the image JSON (one message
 *   each, then "DONE 0", or "DONE 227" when none matches): list 1 and by file 16 by the query filter's pairs (client,
 *   policy, types, backup time range startDate/endDate, file name nameContains, vmType), one by backup id 2, the last
 *   full one before it 15, the latest 17; the VMware images 5, 6 and the latest per client 7 by the query filter's
 *   expression (as com.cyvira.nbfilter.queryfilter.json.JsonExpressionVisitor writes it); an image's files 3 (a page a
 *   message, each after the caller's CONTINUE), a page of the files of the images matched 13, their count 14 (no sizes:
 *   0). It changes them: the expiration of their copies 8 (a date of 0 expires the copy; an image without copies goes)
 *   or by retention level 9, and the primary copy 10 (1: nothing to change). Other kinds find no images.
 * Any other request gets EXIT STATUS 133 (invalid request). Everything else is kept in memory, from empty.
 */
package com.cyvira.standin.bpdbm;

import static com.cyvira.standin.Wire.readString;
import static com.cyvira.standin.Wire.writeString;

import com.cyvira.standin.Json;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

public class DatabaseDaemonStandIn implements LifecycleListener {

    private static final Log LOG = LogFactory.getLog(DatabaseDaemonStandIn.class);
    private static final int BPDBM_PORT = 13721;
    private static final String PROBE_MAGIC = "1450726227 ";
    private static final String SLP_INTERNAL_POLICY = "SLP_Internal_Policy";
    private static final int INVALID_REQUEST = 133;
    /** The schedule types of images (their ids the index), and as a policy's schedule names them. */
    public static final List<String> SCHEDULE_TYPES = List.of("FULL", "DIFFERENTIAL_INCREMENTAL", "USER_BACKUP",
            "USER_ARCHIVE", "CUMULATIVE_INCREMENTAL", "TRANSACTION_LOG");
    private static final List<String> SCHEDULE_TYPE_TEXTS = List.of("Full Backup", "Differential Incremental Backup",
            "User Backup", "User Archive", "Cumulative Incremental Backup", "Transaction Log Backup");

    private static volatile DatabaseDaemonStandIn running;

    /** The policies by name, each as the policy JSON the callers read. */
    private final Map<String, Map<String, Object>> policies = new TreeMap<>();
    /** The storage lifecycle policies by name, each its versions in order. */
    private final Map<String, List<Map<String, Object>>> slps = new TreeMap<>();
    /** The daemon's own tables, from ${NB_INSTALL_DIR}/cyvira/bpdbm.json. */
    private final List<Object> retentionLevels = new ArrayList<>();
    private final List<Object> dataClassifications = new ArrayList<>();
    /** The image catalog: the images by backup id, in the order made. */
    private final Map<String, Image> images = new LinkedHashMap<>();
    private int globalGeneration;
    private ServerSocket server;

    /** An image: the image JSON the callers read, its files, and its policy's type as the policy names it. */
    private static final class Image {
        final Map<String, Object> json = new LinkedHashMap<>();
        final List<String> files = new ArrayList<>();
        String policyTypeText;
        int policyType;
        String vCenter; // a VMware image's: the server its policy backs up from (serverlist=), if it names one
    }

    @Override
    public void lifecycleEvent(LifecycleEvent event) {
        if (Lifecycle.BEFORE_START_EVENT.equals(event.getType())) {
            readTables();
            serve();
        } else if (Lifecycle.AFTER_STOP_EVENT.equals(event.getType()) && server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            server = null;
            running = null;
        }
    }

    /** Reads the daemon's own tables (retention levels, data classifications) from its file. */
    private synchronized void readTables() {
        Path file = Paths.get(System.getProperty("NB_INSTALL_DIR", "/usr/openv"), "cyvira", "bpdbm.json");
        retentionLevels.clear();
        dataClassifications.clear();
        try {
            Map<String, Object> tables = map(Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
            retentionLevels.addAll(list(tables.get("retention_levels")));
            dataClassifications.addAll(list(tables.get("data_classifications")));
        } catch (IOException | RuntimeException e) {
            LOG.error("database daemon stand-in: cannot read " + file, e);
        }
    }

    private void serve() {
        try {
            server = new ServerSocket(BPDBM_PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            LOG.error("database daemon stand-in: cannot listen on port " + BPDBM_PORT, e);
            return;
        }
        running = this;
        ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket sock = listening.accept();
                    Thread conversation = new Thread(() -> converse(sock), "standin-bpdbm-conversation");
                    conversation.setDaemon(true);
                    conversation.start();
                } catch (IOException e) {
                    // the server socket was closed
                }
            }
        }, "standin-bpdbm");
        accept.setDaemon(true);
        accept.start();
    }

    private void converse(Socket sock) {
        try (Socket s = sock) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            String line = readString(in);
            if (line.startsWith(PROBE_MAGIC)) {
                out.write(new byte[] {'2', 0}); // UseVxSS.PROHIBITED: no authentication on the connections
                out.flush();
                return;
            }
            String[] head = line.trim().split(" ");
            int request = head.length > 1 && head[1].matches("\\d+") ? Integer.parseInt(head[1]) : -1;
            writeString(out, "EXIT STATUS 0");
            out.flush();
            String body = readString(in);
            Object parsed;
            try {
                parsed = Json.parse(body);
            } catch (RuntimeException e) {
                parsed = new LinkedHashMap<String, Object>();
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> req = parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<>();
            List<String> answers;
            synchronized (this) {
                answers = answer(request, req);
            }
            // an image's files go a page at a time, each after the caller's CONTINUE
            boolean paced = request == 327 && Long.valueOf(3).equals(map(req.get("requestHeader")).get("requestCode"));
            for (String answer : answers) {
                writeString(out, answer);
                out.flush();
                if (paced && !readString(in).startsWith("CONTINUE")) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            LOG.warn("database daemon stand-in: conversation ended: " + e);
        }
    }

    /** The messages that answer REQUEST with the JSON request REQ. */
    private List<String> answer(int request, Map<String, Object> req) {
        switch (request) {
        case 180:
            return one(Integer.toString(globalGeneration));
        case 321:
            return listPolicies("ALL_POLICY_ATTRIBUTES".equals(req.get("includeAllAttributes")));
        case 328:
            return getPolicy(req);
        case 319:
            return createPolicy(req);
        case 331:
        case 320:
        case 326:
        case 322:
        case 324:
        case 323:
        case 329:
            return changePolicy(request, req);
        case 330:
            return one("JSON " + Json.write(dataClassifications) + "\n");
        case 352:
            Map<String, Object> levels = new LinkedHashMap<>();
            levels.put("retention_levels", retentionLevels);
            return one("JSON " + Json.write(levels) + "\n");
        case 332:
        case 333:
        case 334:
        case 335:
        case 342:
        case 343:
        case 344:
        case 357:
        case 358:
            return slp(request, req);
        case 327:
            return images(map(req.get("requestDetail")), map(req.get("requestHeader")).get("requestCode"));
        default:
            LOG.warn("database daemon stand-in: no such request: " + request);
            return one("EXIT STATUS " + INVALID_REQUEST);
        }
    }

    // ---- policies

    private List<String> listPolicies(boolean allAttributes) {
        if (policies.isEmpty()) {
            return status(227, "no policies");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> policy : policies.values()) {
            if (allAttributes) {
                list.add(policy);
            } else {
                Map<String, Object> lite = new LinkedHashMap<>();
                lite.put("policyName", policy.get("policyName"));
                lite.put("generationId", generation(policy));
                list.add(lite);
            }
        }
        return one("JSON " + Json.write(list) + "\n");
    }

    private List<String> getPolicy(Map<String, Object> req) {
        String name = String.valueOf(req.get("policyName"));
        Map<String, Object> policy = policies.get(name);
        if (policy == null && isTemplate(req, name)) {
            policy = template();
        }
        return policy == null ? status(230, "policy not found") : one("JSON " + Json.write(policy) + "\n");
    }

    private static boolean isTemplate(Map<String, Object> req, String name) {
        return SLP_INTERNAL_POLICY.equals(name) && Long.valueOf(2).equals(req.get("useTemplate"));
    }

    /** SLP_Internal_Policy as the daemon makes it: a Standard policy (its SLP windows are User Backup schedules). */
    private Map<String, Object> template() {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("PolicyTypeText", "Standard");
        return newPolicy(SLP_INTERNAL_POLICY, attributes);
    }

    private Map<String, Object> newPolicy(String name, Map<String, Object> attributes) {
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("policyName", name);
        attributes.values().removeIf(""::equals); // an empty setting is none
        attributes.put("generation", 0L);
        if (attributes.get("active") == null) {
            attributes.put("active", 0L); // a new policy is active
        }
        if (attributes.get("ClientListType") == null) {
            attributes.put("ClientListType", 0L); // its clients are hosts
        }
        if (attributes.get("use_virtual_machine") == null) {
            attributes.put("use_virtual_machine", 0L); // no virtual machine type
        }
        if (attributes.get("effective_date") == null) {
            attributes.put("effective_date", System.currentTimeMillis() / 1000); // effective from now
        }
        policy.put("policyAttributes", attributes);
        policy.put("clients", new ArrayList<>());
        policy.put("schedule", new ArrayList<>());
        policy.put("include", new ArrayList<>());
        policy.put("exclude", new ArrayList<>());
        return policy;
    }

    private List<String> createPolicy(Map<String, Object> req) {
        String name = String.valueOf(req.get("policyName"));
        if (policies.containsKey(name)) {
            return status(226, "policy already exists");
        }
        Map<String, Object> given = map(req.get("policy"));
        Map<String, Object> policy = newPolicy(name, map(given.get("policyAttributes")));
        for (String part : new String[] {"clients", "schedule", "include", "exclude"}) {
            if (given.get(part) instanceof List) { // a whole policy given (a copy)
                policy.put(part, given.get(part));
            }
        }
        setPolicy(policy, req);
        policies.put(name, policy);
        return changed(policy);
    }

    @SuppressWarnings("unchecked")
    private List<String> changePolicy(int request, Map<String, Object> req) {
        String name = String.valueOf(req.get("policyName"));
        Map<String, Object> policy = policies.get(name);
        if (policy == null && isTemplate(req, name) && request == 324) {
            policy = template();
            policies.put(name, policy);
        }
        if (policy == null) {
            return status(230, "policy not found");
        }
        Object given = req.get("generationId");
        if (given instanceof Number && ((Number) given).longValue() != generation(policy)) {
            Map<String, Object> mismatch = new LinkedHashMap<>();
            mismatch.put("errorCode", 238L);
            mismatch.put("errorMessage", "policy generation mismatch");
            mismatch.put("expectedGenerationId", generation(policy));
            return one("JSON " + Json.write(mismatch) + "\n");
        }
        switch (request) {
        case 329:
            policies.remove(name);
            globalGeneration++;
            Map<String, Object> deleted = new LinkedHashMap<>();
            deleted.put("errorCode", 0L);
            return one("JSON " + Json.write(deleted) + "\n");
        case 331:
            Map<String, Object> attributes = map(map(req.get("policy")).get("policyAttributes"));
            attributes.values().removeIf(""::equals);
            attributes.put("generation", generation(policy));
            policy.put("policyAttributes", attributes);
            setPolicy(policy, req);
            break;
        case 320:
            setPolicy(policy, req);
            break;
        case 326:
            Map<String, Object> client = client(map(req.get("client")));
            List<Object> clients = (List<Object>) policy.get("clients");
            boolean heldClient = clients.removeIf(c -> String.valueOf(map(c).get("hostname")).equalsIgnoreCase(
                    String.valueOf(client.get("hostname"))));
            clients.add(client);
            return changed(policy, heldClient ? "modified" : "created");
        case 322:
            List<Object> held = (List<Object>) policy.get("clients");
            if (!held.removeIf(c -> String.valueOf(map(c).get("hostname")).equalsIgnoreCase(
                    String.valueOf(req.get("clientName"))))) {
                return status(236, "client not found in the policy");
            }
            break;
        case 324:
            Map<String, Object> schedule = schedule(map(req.get("schedule")));
            List<Object> schedules = (List<Object>) policy.get("schedule");
            boolean heldSchedule = schedules.removeIf(
                    s -> String.valueOf(map(s).get("label")).equals(schedule.get("label")));
            schedules.add(schedule);
            return changed(policy, heldSchedule ? "modified" : "created");
        default: // 323
            if (!((List<Object>) policy.get("schedule")).removeIf(
                    s -> String.valueOf(map(s).get("label")).equals(req.get("scheduleName")))) {
                return status(237, "schedule not found in the policy");
            }
        }
        return changed(policy);
    }

    /** Takes the clients, schedules and selections that the request REQ gives into POLICY. */
    private void setPolicy(Map<String, Object> policy, Map<String, Object> req) {
        if (req.get("client") instanceof List) {
            List<Object> clients = new ArrayList<>();
            for (Object client : (List<?>) req.get("client")) {
                clients.add(client(map(client)));
            }
            policy.put("clients", clients);
        }
        if (req.containsKey("schedule")) {
            List<Object> schedules = new ArrayList<>();
            if (req.get("schedule") instanceof List) {
                for (Object schedule : (List<?>) req.get("schedule")) {
                    schedules.add(schedule(map(schedule)));
                }
            }
            policy.put("schedule", schedules);
        }
        if (req.containsKey("includes")) { // the selections come percent-encoded
            List<Object> include = new ArrayList<>();
            for (Object selection : list(map(req.get("includes")).get("selections"))) {
                include.add(URLDecoder.decode(String.valueOf(selection), StandardCharsets.UTF_8));
            }
            policy.put("include", include);
        }
        if (req.containsKey("excludes")) {
            policy.put("exclude", list(map(req.get("excludes")).get("selections")));
        }
    }

    private List<String> changed(Map<String, Object> policy) {
        return changed(policy, "modified");
    }

    /** Counts a change of POLICY (STATUS: "created" or "modified" what the request named): its answer. */
    private List<String> changed(Map<String, Object> policy, String status) {
        long generation = generation(policy) + 1;
        map(policy.get("policyAttributes")).put("generation", generation);
        globalGeneration++;
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("errorCode", 0L);
        response.put("generationId", generation);
        response.put("objectStatus", status);
        return one("JSON " + Json.write(response) + "\n");
    }

    private static long generation(Map<String, Object> policy) {
        Object generation = map(policy.get("policyAttributes")).get("generation");
        return generation instanceof Number ? ((Number) generation).longValue() : 0;
    }

    /** A policy client from the client of a request (hostName, OS, hardware, or a database's names). */
    private static Map<String, Object> client(Map<String, Object> dto) {
        Map<String, Object> client = new LinkedHashMap<>();
        client.put("hostname", first(dto, "hostName", "dbid", "cluster", "instanceGroup", "availabilityGroup"));
        client.put("os", first(dto, "OS", "databaseName"));
        client.put("ext_info", first(dto, "hardware", "instanceName", "instanceGroup", "dbUniqueName",
                "availabilityGroup"));
        return client;
    }

    /** A policy schedule from the schedule of a request. */
    private Map<String, Object> schedule(Map<String, Object> dto) {
        Map<String, Object> schedule = new LinkedHashMap<>();
        schedule.put("label", dto.get("scheduleName"));
        schedule.put("ScheduleTypeText", dto.get("backupType"));
        schedule.put("calendar", "Calendar".equals(dto.get("scheduleType"))
                ? (Boolean.TRUE.equals(dto.get("retriesAllowedAfterRunDay")) ? 2L : 1L) : 0L);
        schedule.put("frequency", dto.get("frequencySeconds"));
        schedule.put("s_max_mpx", dto.get("mediaMultiplexing"));
        schedule.put("s_checksum_validation", flag(dto.get("acceleratorForcedRescan")));
        schedule.put("s_fast_recovery", flag(dto.get("snapshotOnly")));
        schedule.put("s_synthetic", flag(dto.get("syntheticBackup")));
        schedule.put("res_is_ss", flag(dto.get("storageIsSLP")));
        List<Object> days = new ArrayList<>();
        for (Object window : list(dto.get("startWindow"))) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("dayofweek", map(window).get("dayOfWeek"));
            day.put("open", map(window).get("startSeconds"));
            day.put("duration", map(window).get("durationSeconds"));
            days.add(day);
        }
        schedule.put("days", days);
        schedule.put("excluded_days", dates(dto.get("excludeDates")));
        schedule.put("included_days", dates(dto.get("includeDates")));
        Map<String, Object> backupCopies = map(dto.get("backupCopies"));
        List<Object> copies = list(backupCopies.get("copies"));
        schedule.put("stage_priority", backupCopies.get("priority"));
        schedule.put("number_of_copies", (long) (copies.size() > 1 ? copies.size() : 0));
        List<Object> owners = new ArrayList<>();
        List<Object> retentions = new ArrayList<>();
        List<Object> periods = new ArrayList<>();
        List<Object> storages = new ArrayList<>();
        List<Object> pools = new ArrayList<>();
        List<Object> failures = new ArrayList<>();
        for (Object copy : copies.isEmpty() ? List.of(new LinkedHashMap<>()) : copies) {
            Map<String, Object> c = map(copy);
            owners.add(c.get("mediaOwner"));
            Map<String, Object> level = retentionLevel(c.get("retentionLevel"), map(c.get("retentionPeriod")));
            retentions.add(level.get("level"));
            periods.add(level);
            storages.add(c.get("storage"));
            pools.add(c.get("volumePool"));
            failures.add("Fail All Copies".equals(c.get("failStrategy")) ? 1L : 0L);
        }
        schedule.put("share_group", owners);
        schedule.put("retention_level", retentions);
        schedule.put("retention_periods", periods);
        schedule.put("residence", storages);
        schedule.put("pool", pools);
        schedule.put("fail_on_error", failures);
        return schedule;
    }

    /**
     * The row of the retention level LEVEL or, when no level is given, that of the retention PERIOD (value, unit),
     * a period of some time no level holds kept as a level of its own (the next number), else that of level 0; a
     * level the table lacks is answered alone.
     */
    private Map<String, Object> retentionLevel(Object level, Map<String, Object> period) {
        Map<String, Object> found = null;
        boolean held = false;
        long next = 0;
        for (Object row : retentionLevels) {
            Map<String, Object> r = map(row);
            boolean ofPeriod = String.valueOf(r.get("period")).equals(String.valueOf(period.get("value")))
                    && String.valueOf(r.get("units")).equalsIgnoreCase(String.valueOf(period.get("unit")));
            held |= ofPeriod;
            next = Math.max(next, ((Number) r.get("level")).longValue() + 1);
            if (level != null ? String.valueOf(level).equals(String.valueOf(r.get("level")))
                    : ofPeriod || found == null && Long.valueOf(0).equals(r.get("level"))) {
                found = r;
            }
        }
        String units = String.valueOf(period.get("unit")).toLowerCase(Locale.ROOT);
        if (level == null && !held && period.get("value") instanceof Number
                && ((Number) period.get("value")).longValue() > 0
                && Arrays.stream(ChronoUnit.values()).anyMatch(u -> u.name().equalsIgnoreCase(units))) {
            long value = ((Number) period.get("value")).longValue();
            found = new LinkedHashMap<>(Map.of("level", next, "period", value, "units", units, "seconds",
                    value * ChronoUnit.valueOf(units.toUpperCase(Locale.ROOT)).getDuration().getSeconds(),
                    "label", value + " " + units));
            retentionLevels.add(found);
        }
        return found != null ? found : new LinkedHashMap<>(Map.of("level", level == null ? 0L : level));
    }

    /**
     * Included or excluded days from a request's dates (none: an empty block; specific dates yyyy-MM-dd kept as
     * MM/dd/yyyy).
     */
    private static Map<String, Object> dates(Object given) {
        Map<String, Object> dto = map(given);
        Map<String, Object> days = new LinkedHashMap<>();
        days.put("lastDayOfMonth", Boolean.TRUE.equals(dto.get("lastDayOfMonth")) ? 1L : 0L);
        days.put("recurringDaysOfMonth", list(dto.get("recurringDaysOfMonth")));
        days.put("recurringDaysOfWeek", list(dto.get("recurringDaysOfWeek")));
        List<Object> specific = new ArrayList<>();
        for (Object date : list(dto.get("specificDates"))) {
            String[] ymd = String.valueOf(date).split("-");
            specific.add(ymd.length == 3 ? ymd[1] + "/" + ymd[2] + "/" + ymd[0] : date);
        }
        days.put("specificDates", specific);
        return days;
    }

    // ---- storage lifecycle policies

    private List<String> slp(int request, Map<String, Object> req) {
        String name = String.valueOf(req.get("slpName"));
        List<Map<String, Object>> versions = slps.get(name);
        List<String> answers = new ArrayList<>();
        switch (request) {
        case 332:
        case 333:
            Map<String, Object> found = null;
            if (versions != null && request == 332) {
                found = versions.get(versions.size() - 1);
            } else if (versions != null) {
                for (Map<String, Object> version : versions) {
                    if (String.valueOf(version.get("versionNumber")).equals(String.valueOf(req.get("versionNumber")))) {
                        found = version;
                    }
                }
            }
            if (found == null) {
                return one(done(227, "SLP not found"));
            }
            answers.add("JSON " + Json.write(found) + "\n");
            break;
        case 334:
            if (slps.isEmpty()) {
                return one(done(227, "no SLPs"));
            }
            slps.values().forEach(all -> answers.add("JSON " + Json.write(all.get(all.size() - 1)) + "\n"));
            break;
        case 335:
            Map<String, Object> slp = map(req.get("slp"));
            slp.remove("auditReason");
            if (!(slp.get("flagValues") instanceof List)) {
                slp.put("flagValues", new ArrayList<>());
            }
            long index = 0;
            for (Object operation : list(slp.get("operationList"))) { // the daemon numbers the operations 1..n
                map(operation).put("operationIndex", ++index);
                if (!(map(operation).get("flagValues") instanceof List)) {
                    map(operation).put("flagValues", new ArrayList<>());
                }
            }
            String slpName = String.valueOf(slp.get("slpName"));
            List<Map<String, Object>> held = slps.computeIfAbsent(slpName, key -> new ArrayList<>());
            slp.put("versionNumber", held.isEmpty() ? 0L
                    : ((Number) held.get(held.size() - 1).get("versionNumber")).longValue() + 1);
            held.add(slp);
            answers.add("JSON " + Json.write(slp) + "\n");
            break;
        case 342:
            if (versions == null) {
                return one(done(227, "SLP not found"));
            }
            if (Json.write(new ArrayList<>(policies.values())).contains("\"" + Json.escape(name) + "\"")) {
                return one(done(1556, "the SLP is used by a policy"));
            }
            slps.remove(name);
            break;
        case 343:
        case 344:
            if (request == 343 && versions == null) {
                return one(done(227, "SLP not found"));
            }
            for (List<Map<String, Object>> all : request == 343 ? List.of(versions) : slps.values()) {
                for (Map<String, Object> version : all) {
                    Map<String, Object> number = new LinkedHashMap<>();
                    number.put("slpName", version.get("slpName"));
                    number.put("versionNumber", version.get("versionNumber"));
                    answers.add("JSON " + Json.write(number) + "\n");
                }
            }
            break;
        default: // 357 validate, 358 policy impact: nothing to report
        }
        answers.add(done(0, "the requested operation was successfully completed"));
        return answers;
    }

    // ---- the image catalog

    /**
     * An immediate backup of CLIENT ("NONE": each client) of policy POLICYNAME (of type POLICYTYPE) by its schedule
     * SCHEDULENAME ("NONE": its first): one image per client, kept with the job that JOB starts for it (its id).
     * The status: 0, or 230 no such policy, 236 no such client, 237 no such schedule (133: the stand-in does not run).
     */
    public static int backUp(String policyName, String clientName, String scheduleName, int policyType,
            ToIntFunction<Map<String, Object>> job) {
        DatabaseDaemonStandIn daemon = running;
        if (daemon == null) {
            return INVALID_REQUEST;
        }
        synchronized (daemon) {
            Map<String, Object> policy = daemon.policies.get(policyName);
            if (policy == null) {
                return 230;
            }
            Map<String, Object> schedule = null;
            for (Object held : list(policy.get("schedule"))) {
                if (schedule == null && ("NONE".equals(scheduleName) || scheduleName.equals(map(held).get("label")))) {
                    schedule = map(held);
                }
            }
            if (schedule == null) {
                return 237;
            }
            int made = 0;
            for (Object client : list(policy.get("clients"))) {
                String name = String.valueOf(map(client).get("hostname"));
                if ("NONE".equals(clientName) || name.equalsIgnoreCase(clientName)) {
                    Image image = daemon.image(policy, name, schedule, policyType);
                    image.json.put("jobId", (long) job.applyAsInt(image.json));
                    daemon.images.put(String.valueOf(image.json.get("backupId")), image);
                    made++;
                }
            }
            return made == 0 ? 236 : 0;
        }
    }

    /** The files of CLIENT's images backed up from START to END (s): each its backup time and path. */
    public static List<String[]> files(String client, long start, long end) {
        List<String[]> files = new ArrayList<>();
        DatabaseDaemonStandIn daemon = running;
        if (daemon != null) {
            synchronized (daemon) {
                for (Image image : daemon.images.values()) {
                    if (within(image, client, start, end)) {
                        String time = String.valueOf(image.json.get("backupTime"));
                        image.files.forEach(file -> files.add(new String[] {time, file}));
                    }
                }
            }
        }
        return files;
    }

    /** The VM lists of CLIENT's VMware images backed up from START to END (s): each what it holds of its VM. */
    public static List<String> vms(String client, long start, long end) {
        List<String> vms = new ArrayList<>();
        DatabaseDaemonStandIn daemon = running;
        if (daemon != null) {
            synchronized (daemon) {
                for (Image image : daemon.images.values()) {
                    if ("VMware".equals(image.policyTypeText) && within(image, client, start, end)) {
                        Map<String, Object> vm = vmwareImage(image);
                        vms.add("/DisplayName=" + vm.get("vmDisplayName") + "\n/VMUUID=" + vm.get("instanceUUID")
                                + "\n" + (image.vCenter == null ? "" : "/VMSERVER=" + image.vCenter + "\n"));
                    }
                }
            }
        }
        return vms;
    }

    /** The image a backup of CLIENT by SCHEDULE of POLICY makes now (a backup time its client has not used). */
    private Image image(Map<String, Object> policy, String client, Map<String, Object> schedule, int policyType) {
        long time = System.currentTimeMillis() / 1000;
        while (images.containsKey(client + "_" + time)) {
            time++;
        }
        Map<String, Object> attributes = map(policy.get("policyAttributes"));
        Image image = new Image();
        image.policyTypeText = String.valueOf(attributes.get("PolicyTypeText"));
        image.policyType = policyType;
        image.files.addAll(list(policy.get("include")).stream().map(String::valueOf).toList());
        Map<String, Object> json = image.json;
        json.put("backupId", client + "_" + time);
        json.put("clientName", client);
        json.put("policyName", policy.get("policyName"));
        json.put("policyType", image.policyTypeText.toUpperCase(Locale.ROOT));
        json.put("scheduleName", schedule.get("label"));
        int type = SCHEDULE_TYPE_TEXTS.indexOf(String.valueOf(schedule.get("ScheduleTypeText")));
        json.put("scheduleType", type < 0 ? null : SCHEDULE_TYPES.get(type));
        json.put("backupTime", time);
        json.put("backupStatus", 0L);
        json.put("numFiles", (long) image.files.size());
        json.put("kbytes", 0L);
        List<Object> levels = list(schedule.get("retention_level"));
        List<Object> storages = list(schedule.get("residence"));
        List<Object> fragments = new ArrayList<>();
        for (int copy = 1; copy <= levels.size(); copy++) {
            Object storage = storages.size() >= copy && storages.get(copy - 1) != null ? storages.get(copy - 1)
                    : list(attributes.get("residence")).stream().filter(Objects::nonNull).findFirst().orElse(null);
            Map<String, Object> fragment = new LinkedHashMap<>();
            fragment.put("copyNumber", (long) copy);
            fragment.put("fragmentNumber", 1L);
            fragment.put("copyDate", time);
            fragment.put("host", System.getProperty("NB_HOSTNAME", "localhost"));
            fragment.put("mediaDesc", storage);
            fragment.put("retentionLevel", levels.get(copy - 1));
            fragment.put("expiration", time + retentionSeconds(levels.get(copy - 1)));
            fragment.put("slpTryToKeepDate", 0L);
            fragment.put("kbytes64", 0L);
            fragments.add(fragment);
        }
        json.put("retentionLevel", levels.get(0));
        json.put("fragments", fragments);
        json.put("primaryCopy", 1L);
        settle(image);
        if ("VMware".equals(image.policyTypeText)) { // the client is the VM
            json.put("providerGeneratedId", client);
            json.put("vmType", 1L);
            for (String arg : String.valueOf(attributes.get("snapshot_method_args")).split(",")) {
                if (arg.trim().startsWith("serverlist=") && arg.trim().length() > 11) {
                    image.vCenter = arg.trim().substring(11);
                }
            }
        } else if ("Universal-Share".equals(image.policyTypeText) && !image.files.isEmpty()) { // the share backed up
            json.put("providerGeneratedId", "USHARE_" + Paths.get(image.files.get(0)).getFileName());
        } else if ("Kubernetes".equals(image.policyTypeText)) { // the client is the namespace, the selection its cluster
            Map<String, String> named = new LinkedHashMap<>();
            Matcher term = Pattern.compile("(\\w+) eq '([^']*)'").matcher(String.join(" ", image.files));
            while (term.find()) {
                named.put(term.group(1), term.group(2));
            }
            String description = "Kubernetes:<clusterName>" + named.getOrDefault("clusterFqdn", "") + "</clusterName><snapId>"
                    + json.get("backupId") + "</snapId><asset>" + named.getOrDefault("namespace", client) + "</asset>";
            fragments.forEach(fragment -> map(fragment).put("mediaDesc", description));
        }
        return image;
    }

    /** The period of retention level LEVEL (s): of the level held, else 0. */
    private long retentionSeconds(Object level) {
        Object seconds = level == null ? null : retentionLevel(level, Map.of()).get("seconds");
        return seconds instanceof Number ? ((Number) seconds).longValue() : 0;
    }

    /** Counts IMAGE's copies and takes its expiration from them; an image without copies goes. */
    private void settle(Image image) {
        List<Object> fragments = list(image.json.get("fragments"));
        if (fragments.isEmpty()) {
            images.remove(String.valueOf(image.json.get("backupId")));
            return;
        }
        long expiration = 0;
        boolean primary = false;
        for (Object fragment : fragments) {
            expiration = Math.max(expiration, number(map(fragment).get("expiration")));
            primary |= number(map(fragment).get("copyNumber")) == number(image.json.get("primaryCopy"));
        }
        if (!primary) {
            image.json.put("primaryCopy", map(fragments.get(0)).get("copyNumber"));
        }
        image.json.put("expiration", expiration);
        image.json.put("numCopies", (long) fragments.size());
        image.json.put("numberFragments", (long) fragments.size());
    }

    /** The answers to image request DETAIL of kind CODE. */
    private List<String> images(Map<String, Object> detail, Object code) {
        Map<String, Object> filter = map(detail.get("queryFilter"));
        Image named = images.get(String.valueOf(detail.get("backupId")));
        List<Image> all = new ArrayList<>(images.values());
        List<String> answers = new ArrayList<>();
        switch (code instanceof Number ? ((Number) code).intValue() : -1) {
        case 1:
        case 16:
        case 17:
            for (Image image : all) {
                if (matches(image, filter)) {
                    answers.add(Json.write(image.json));
                }
            }
            if (Long.valueOf(17).equals(code) && !answers.isEmpty()) { // the latest
                answers.subList(0, answers.size() - 1).clear();
            }
            break;
        case 2:
            if (named != null) {
                answers.add(Json.write(named.json));
            }
            break;
        case 15: // the last full backup of its client and policy up to it
            for (Image image : all) {
                if (named != null && image.json.get("clientName").equals(named.json.get("clientName"))
                        && image.json.get("policyName").equals(named.json.get("policyName"))
                        && "FULL".equals(image.json.get("scheduleType"))
                        && number(image.json.get("backupTime")) <= number(named.json.get("backupTime"))) {
                    answers.clear();
                    answers.add(Json.write(image.json));
                }
            }
            break;
        case 5:
        case 6:
        case 7:
            List<Object> clients = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> vm = vmwareImage(all.get(i));
                if ("VMware".equals(all.get(i).policyTypeText) && (!detail.containsKey("queryFilter")
                        || Boolean.TRUE.equals(evaluate(filter, vm))) && !(Long.valueOf(7).equals(code)
                        && clients.contains(vm.get("client")))) {
                    clients.add(vm.get("client"));
                    answers.add(0, Json.write(vm));
                }
            }
            break;
        case 3:
            int size = (int) number(filter.getOrDefault("pageSize", "200"));
            for (int offset = 0; named != null && offset < named.files.size(); offset += size) {
                answers.add(Json.write(contents(named, offset, size)));
            }
            break;
        case 13:
            List<Object> entries = new ArrayList<>();
            for (Image image : all) {
                if (within(image, detail.get("clientName"), detail.get("startDate"), detail.get("endDate"))
                        && (detail.get("policyTypeEquals") == null
                                || detail.get("policyTypeEquals").equals(image.json.get("policyType")))) {
                    for (String file : image.files) {
                        Map<String, Object> entry = entry(image, file);
                        if (is(detail.get("pathEquals"), entry.get("parentPath"))
                                && is(detail.get("itemTypeEquals"), entry.get("itemType"))
                                && (detail.get("pathStart") == null
                                        || file.startsWith((String) detail.get("pathStart")))
                                && (detail.get("nameContains") == null
                                        || file.contains((String) detail.get("nameContains")))) {
                            entries.add(entry);
                        }
                    }
                }
            }
            if (!entries.isEmpty()) {
                long offset = number(detail.getOrDefault("pageOffset", 0L));
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("count", (long) entries.size());
                page.put("files", entries.subList((int) Math.min(offset, entries.size()),
                        (int) Math.min(offset + number(detail.getOrDefault("pageLimit", 10L)), entries.size())));
                answers.add(Json.write(page));
            }
            break;
        case 14:
            Map<String, Object> attributes = map(map(filter.get("data")).get("attributes"));
            Map<String, Object> point = map(attributes.get("recoveryPoint"));
            long files = 0;
            boolean found = false;
            for (Image image : all) {
                if (within(image, point.get("client"), point.get("startTime"), point.get("endTime"))) {
                    found = true;
                    files += image.files.stream().filter(file -> list(attributes.get("fileList")).isEmpty()
                            || list(attributes.get("fileList")).stream().anyMatch(
                                    asked -> file.equals(asked) || file.startsWith(asked + "/"))).count();
                }
            }
            if (found) {
                Map<String, Object> total = new LinkedHashMap<>();
                total.put("cumulativeSize", 0L);
                total.put("numFiles", files);
                total.put("numDirs", 0L);
                answers.add(Json.write(total));
            }
            break;
        case 8:
        case 9:
            return expire(detail, all);
        case 10:
            return primaryCopy(detail, all);
        default: // workload data, composite images: none
        }
        answers.add(answers.isEmpty() ? done(227, "no images found")
                : done(0, "the requested operation was successfully completed"));
        return answers;
    }

    /** Whether IMAGE has every pair of the query filter FILTER (its values strings). */
    private static boolean matches(Image image, Map<String, Object> filter) {
        for (Map.Entry<String, Object> pair : filter.entrySet()) {
            String value = String.valueOf(pair.getValue());
            long time = number(image.json.get("backupTime"));
            long vmType = number(image.json.getOrDefault("vmType", 0L));
            boolean match;
            switch (pair.getKey()) {
            case "startDate":
                match = time >= Long.parseLong(value);
                break;
            case "endDate":
                match = time <= Long.parseLong(value);
                break;
            case "nameContains":
                match = image.files.stream().anyMatch(file -> file.contains(value));
                break;
            case "vmType": // -1 any but 0, -2 only 0, 0 any
                long asked = Long.parseLong(value);
                match = asked == 0 || (asked == -1 ? vmType != 0 : asked == -2 ? vmType == 0 : vmType == asked);
                break;
            default:
                match = value.equals(String.valueOf(image.json.get(pair.getKey())));
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /** Whether IMAGE is CLIENT's (any when null), backed up from START to END (s; null: open). */
    private static boolean within(Image image, Object client, Object start, Object end) {
        long time = number(image.json.get("backupTime"));
        return is(client, image.json.get("clientName")) && (start == null || time >= number(start))
                && (end == null || time <= number(end));
    }

    private static boolean is(Object asked, Object held) {
        return asked == null || String.valueOf(asked).equals(String.valueOf(held));
    }

    /** IMAGE as the VMware image JSON the callers read. */
    private static Map<String, Object> vmwareImage(Image image) {
        Map<String, Object> vm = new LinkedHashMap<>();
        for (String[] field : new String[][] {{"backupId", "backupId"}, {"client", "clientName"},
                {"backupTime", "backupTime"}, {"policyName", "policyName"}, {"scheduleType", "scheduleType"},
                {"vmDisplayName", "clientName"}, {"instanceUUID", "clientName"}}) {
            vm.put(field[0], image.json.get(field[1]));
        }
        vm.put("vCenter", image.vCenter);
        vm.put("vmDisks", new ArrayList<>()); // nothing known of its disks and networks
        vm.put("vmNetworks", new ArrayList<>());
        return vm;
    }

    /** The value of filter expression NODE (com.cyvira.nbfilter.queryfilter.json.JsonExpressionVisitor) for JSON. */
    private static Object evaluate(Map<String, Object> node, Map<String, Object> json) {
        String operator = String.valueOf(node.get("operator"));
        switch (String.valueOf(node.get("type"))) {
        case "member":
            return json.get(node.get("attribute"));
        case "literal":
            return node.get("value");
        case "unaryOperator":
            return !Boolean.TRUE.equals(evaluate(map(node.get("operand")), json));
        case "methodCall":
            String text = String.valueOf(evaluate(map(list(node.get("parameters")).get(0)), json));
            String part = String.valueOf(evaluate(map(list(node.get("parameters")).get(1)), json));
            String method = String.valueOf(node.get("method"));
            return method.equals("contains") ? text.contains(part)
                    : method.equals("startswith") ? text.startsWith(part) : text.endsWith(part);
        default: // binaryOperator
            Object left = evaluate(map(node.get("left")), json);
            Object right = evaluate(map(node.get("right")), json);
            if (operator.equals("and") || operator.equals("or")) {
                return operator.equals("and") ? Boolean.TRUE.equals(left) && Boolean.TRUE.equals(right)
                        : Boolean.TRUE.equals(left) || Boolean.TRUE.equals(right);
            }
            int order = left instanceof Number && right instanceof Number
                    ? Long.compare(number(left), number(right)) : String.valueOf(left).compareTo(String.valueOf(right));
            return operator.equals("eq") ? order == 0 : operator.equals("ne") ? order != 0
                    : operator.equals("ge") ? order >= 0 : operator.equals("gt") ? order > 0
                    : operator.equals("le") ? order <= 0 : order < 0;
        }
    }

    /** A page of IMAGE's files, from OFFSET, at most SIZE, as the image contents JSON the callers read. */
    private static Map<String, Object> contents(Image image, int offset, int size) {
        Map<String, Object> contents = new LinkedHashMap<>();
        for (String field : new String[] {"backupId", "policyType", "clientName", "policyName", "scheduleType"}) {
            contents.put(field, image.json.get(field));
        }
        List<Object> files = new ArrayList<>();
        for (int i = offset; i < image.files.size() && i < offset + size; i++) {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("fileNumber", (long) i + 1);
            file.put("filePath", image.files.get(i));
            file.put("fileSize", 0L);
            files.add(file);
        }
        contents.put("fileCountInImage", (long) image.files.size());
        contents.put("fileListOffset", (long) offset);
        contents.put("fileListLength", (long) files.size());
        contents.put("fileList", files);
        return contents;
    }

    /** FILE of IMAGE as an entry of a page of image contents. */
    private static Map<String, Object> entry(Image image, String file) {
        int slash = file.lastIndexOf('/');
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("clientName", image.json.get("clientName"));
        entry.put("path", file);
        entry.put("parentPath", slash > 0 ? file.substring(0, slash) : "/");
        entry.put("fileName", file.substring(slash + 1));
        entry.put("itemType", "FILE");
        entry.put("size", 0L);
        entry.put("backupTime", image.json.get("backupTime"));
        entry.put("policyType", image.policyTypeText);
        return entry;
    }

    /**
     * Expiration 8 (to expirationDate; 0: now, the copy goes) and 9 (by expirationDate, retentionLevel or the
     * copy's own level) of the copies (copyNumber: that one) of the images matched (by backupId, client,
     * policyName, scheduleType, serverName: a copy's host).
     */
    private List<String> expire(Map<String, Object> detail, List<Image> all) {
        List<Image> matched = new ArrayList<>();
        for (Image image : all) {
            if (is(detail.get("backupId"), image.json.get("backupId")) && is(detail.get("client"), image.json.get(
                    "clientName")) && is(detail.get("policyName"), image.json.get("policyName"))
                    && is(detail.get("scheduleType"), image.json.get("scheduleType"))
                    && detail.get("serverType") == null
                    && list(image.json.get("fragments")).stream().anyMatch(
                            fragment -> is(detail.get("serverName"), map(fragment).get("host")))) {
                matched.add(image);
            }
        }
        if (matched.isEmpty()) {
            return one(done(227, "no images found"));
        }
        for (Image image : matched) {
            List<Object> fragments = list(image.json.get("fragments"));
            for (Object copy : new ArrayList<>(fragments)) {
                Map<String, Object> fragment = map(copy);
                if (!is(detail.get("copyNumber"), fragment.get("copyNumber"))) {
                    continue;
                }
                if (detail.containsKey("expirationDate")) {
                    fragment.put("expiration", number(detail.get("expirationDate")));
                } else {
                    fragment.put("retentionLevel",
                            detail.getOrDefault("retentionLevel", fragment.get("retentionLevel")));
                    fragment.put("expiration", number(image.json.get("backupTime"))
                            + retentionSeconds(fragment.get("retentionLevel")));
                }
                if (number(fragment.get("expiration")) == 0) {
                    fragments.remove(copy);
                }
            }
            settle(image);
        }
        return one(done(0, "the requested operation was successfully completed"));
    }

    /**
     * The primary copy of the images matched (by backupId, clientName, policyName, scheduleName, policyType and
     * scheduleType ids, startDate, endDate, keyword) becomes optionValue where they have that copy: 0, or 1 when none
     * changed.
     */
    private List<String> primaryCopy(Map<String, Object> detail, List<Image> all) {
        boolean matched = false;
        boolean changed = false;
        for (Image image : all) {
            if (is(detail.get("backupId"), image.json.get("backupId")) && is(detail.get("clientName"),
                    image.json.get("clientName")) && is(detail.get("policyName"), image.json.get("policyName"))
                    && is(detail.get("scheduleName"), image.json.get("scheduleName"))
                    && is(detail.get("policyType"), image.policyType) && is(detail.get("scheduleType"),
                    SCHEDULE_TYPES.indexOf(String.valueOf(image.json.get("scheduleType"))))
                    && is(detail.get("keyword"), image.json.get("keyword"))
                    && within(image, null, detail.get("startDate"), detail.get("endDate"))) {
                matched = true;
                Object copy = detail.get("optionValue");
                if (!is(copy, image.json.get("primaryCopy")) && list(image.json.get("fragments")).stream().anyMatch(
                        fragment -> is(copy, map(fragment).get("copyNumber")))) {
                    image.json.put("primaryCopy", number(copy));
                    changed = true;
                }
            }
        }
        return one(!matched ? done(227, "no images found") : changed
                ? done(0, "the requested operation was successfully completed") : done(1, "no modifications"));
    }

    // ---- messages

    private static List<String> one(String message) {
        List<String> answers = new ArrayList<>();
        answers.add(message);
        return answers;
    }

    /** A "JSON" answer with the status CODE. */
    private static List<String> status(int code, String message) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("errorCode", (long) code);
        status.put("errorMessage", message);
        return one("JSON " + Json.write(status) + "\n");
    }

    /** The last message of an exchange: "DONE CODE <StatusMsgDoc>". */
    private static String done(int code, String message) {
        return "DONE " + code + " <StatusMsgDoc><StatusMsg NBUStatus=\"" + code + "\" Severity=\""
                + (code == 0 ? 0 : 2) + "\"><MsgString>" + message + "</MsgString></StatusMsg></StatusMsgDoc>";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static Object first(Map<String, Object> dto, String... keys) {
        for (String key : keys) {
            if (dto.get(key) != null) {
                return dto.get(key);
            }
        }
        return null;
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    private static Object flag(Object value) {
        return value == null ? null : Boolean.TRUE.equals(value) ? 1L : 0L;
    }
}
