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
 *   the request leaves them unset (active, effective from now, a client list of hosts), and an empty setting is none.
 *   A schedule is answered with its excluded and included days (empty blocks when none were set) and each copy's
 *   retention level with its period (retention_periods: the level's row; a copy given a period and no level gets
 *   the level of that period, else 0). Clients and schedules set are answered "created" or "modified". A request
 *   with useTemplate 2 for SLP_Internal_Policy (the SLP windows) finds that policy, a Standard policy, empty until
 *   it has a schedule.
 * - storage lifecycle policies (com.cyvira.config.slps.dao.BpdbmSlpDao): get 332, version 333, all 334, write 335
 *   (each write a new version, its operations numbered 1..n, the SLP's and each operation's flagValues empty when
 *   none were given), delete 342 (1556 while a policy names it), version numbers 343 / 344, validate 357
 *   and policy impact 358 (nothing to report); "JSON {...}" answers, then "DONE STATUS <StatusMsgDoc>" (227: none).
 * - retention levels 352 and data classifications 330: the daemon's own tables, which nothing in the program writes,
 *   read at start from ${NB_INSTALL_DIR}/cyvira/bpdbm.json ("retention_levels": level, period, units, seconds,
 *   label; "data_classifications": id, name, rank, description).
 * - the image catalog (com.cyvira.catalog.images.dao.BpdbmImageConnectionManager, request 327): it holds no images,
 *   so every image request ends "DONE 227" (no images found).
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

    /** The policies by name, each as the policy JSON the callers read. */
    private final Map<String, Map<String, Object>> policies = new TreeMap<>();
    /** The storage lifecycle policies by name, each its versions in order. */
    private final Map<String, List<Map<String, Object>>> slps = new TreeMap<>();
    /** The daemon's own tables, from ${NB_INSTALL_DIR}/cyvira/bpdbm.json. */
    private final List<Object> retentionLevels = new ArrayList<>();
    private final List<Object> dataClassifications = new ArrayList<>();
    private int globalGeneration;
    private ServerSocket server;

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
            for (String answer : answers) {
                writeString(out, answer);
            }
            out.flush();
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
            return one(done(227, "no images found")); // the catalog holds no images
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
     * else that of level 0; a level the table lacks is answered alone.
     */
    private Map<String, Object> retentionLevel(Object level, Map<String, Object> period) {
        Map<String, Object> found = null;
        for (Object row : retentionLevels) {
            Map<String, Object> r = map(row);
            boolean ofPeriod = String.valueOf(r.get("period")).equals(String.valueOf(period.get("value")))
                    && String.valueOf(r.get("units")).equalsIgnoreCase(String.valueOf(period.get("unit")));
            if (level != null ? level.equals(r.get("level"))
                    : ofPeriod || found == null && Long.valueOf(0).equals(r.get("level"))) {
                found = r;
            }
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

    private static Object flag(Object value) {
        return value == null ? null : Boolean.TRUE.equals(value) ? 1L : 0L;
    }
}
