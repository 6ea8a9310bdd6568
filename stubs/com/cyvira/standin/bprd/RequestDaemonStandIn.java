/*
 * Stand-in for the backup server's request daemon (bprd, TCP 13720 on localhost, the port of
 * com.cyvira.socket.bprd.BprdRequestBuilder), which is outside code. A Tomcat lifecycle listener: it serves from
 * before the server starts until it stops, on 127.0.0.1, in the wire format of com.cyvira.socket.ConnectionManager
 * (each string a 4-byte length and its UTF-8 bytes; shorts and ints as they are; the first string the request line
 * "329199 CMD ARGS" or "329200 CMD LEN {"token":"..."}ARGS"). It answers from what it keeps in memory: the login
 * details of users (IsUserLocked 220, AutoUnlockUsers 221, UpdateUserLoginDetails 222, Unlock-User 223,
 * Get-List-Locked-Users 227; a user is locked after GUI_MAX_LOGIN_ATTEMPTS failed sign-ins in a row, for
 * GUI_ACCOUNT_LOCKOUT_DURATION minutes, as this host's configuration says, else 5 and 15, the code's defaults) and the
 * host configuration set through it (read 73, update 75, delete 269; include lists 252/255, exclude lists 253/254),
 * else nothing but the SERVER entry an install writes for this host (NB_HOSTNAME, which "localhost" also names).
 * It answers from what it knows of this host: the default configuration (288: the defaults it applies itself and
 * the server's defaults of ${NB_INSTALL_DIR}/cyvira/defaults.conf, e.g. the SLP settings),
 * the processes (250: the one it runs in) and services (251: itself, running), the host information (114) and
 * the VM proxy requests (136: the proxy's check passes; a validation answers status 0, a JSON request its
 * command with no output, any other query no data) and the NBCS test-connect (242, sub-command 1: connected,
 * EXIT STATUS 0); for another host these answer EXIT STATUS 25 (cannot connect). User info (266) says that
 * passwords never expire (-2): the sign-in stand-in keeps no expiry. The
 * files of a client's images (bplist, 182) are those the image catalog (the database daemon's stand-in) holds, its
 * VM list (flops 0x4000) what its VMware images hold of their VM: display name, instance UUID and vCenter when
 * known (227: none).
 * Restores (226, and 286 as Kubernetes and cloud asset restores send them), immediate backups (243) and progress logs
 * (258) are jobs, which the job daemon's stand-in keeps.
 * Any other request gets EXIT STATUS 133 (invalid request).
 */
package com.cyvira.standin.bprd;

import static com.cyvira.standin.Wire.readString;
import static com.cyvira.standin.Wire.writeString;

import com.cyvira.standin.bpdbm.DatabaseDaemonStandIn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

public class RequestDaemonStandIn implements LifecycleListener {

    private static final Log LOG = LogFactory.getLog(RequestDaemonStandIn.class);
    private static final int BPRD_PORT = 13720;
    private static final int INVALID_REQUEST = 133;
    private static final int CANNOT_CONNECT = 25;
    private static final String NOT_APPLICABLE = "NOT_APPLICABLE";
    private static final String END_OF_DATA = "<<<END-OF-DATA>>>";
    private static final Pattern JSON_COMMAND = Pattern.compile("\"CMD\"\\s*:\\s*\"([^\"]*)\"");
    private static final String AUDIT_REASON = "__AUDIT_REASON__";
    private static final int MAX_LOGIN_ATTEMPTS = 5;
    private static final int LOCKOUT_MINUTES = 15;

    /** Per store ("config", "include", "exclude") and host name: each setting's values, in the order set. */
    private final Map<String, Map<String, List<String>>> settings = new ConcurrentHashMap<>();
    /** Per "domain user": failed sign-ins in a row, the time of the last attempt and of the lock (s, 0: none). */
    private final Map<String, long[]> logins = new ConcurrentHashMap<>();
    private final List<ServerSocket> servers = new ArrayList<>();

    @Override
    public void lifecycleEvent(LifecycleEvent event) {
        if (Lifecycle.BEFORE_START_EVENT.equals(event.getType())) {
            serve(BPRD_PORT);
        } else if (Lifecycle.AFTER_STOP_EVENT.equals(event.getType())) {
            for (ServerSocket server : servers) {
                try {
                    server.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
            servers.clear();
        }
    }

    private void serve(int port) {
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            LOG.error("request daemon stand-in: cannot listen on port " + port, e);
            return;
        }
        servers.add(server);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket sock = server.accept();
                    Thread conversation = new Thread(() -> converse(sock, port), "standin-" + port + "-conversation");
                    conversation.setDaemon(true);
                    conversation.start();
                } catch (IOException e) {
                    // the server socket was closed
                }
            }
        }, "standin-" + port);
        accept.setDaemon(true);
        accept.start();
    }

    private void converse(Socket sock, int port) {
        try (Socket s = sock) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            answer(readString(in), in, out);
            out.flush();
            // what the caller still sends (a refused request's further strings) is read up before the socket
            // closes, so its writes are not reset
            s.shutdownOutput();
            s.setSoTimeout(5000);
            while (in.read() >= 0) {
                // until the caller closes
            }
        } catch (IOException | RuntimeException e) {
            LOG.warn("request daemon stand-in: conversation on port " + port + " ended: " + e);
        }
    }

    /** Answers the request line LINE: "MAGIC CMD [LEN TOKEN]ARGS". */
    private void answer(String line, DataInputStream in, DataOutputStream out) throws IOException {
        String[] head = line.split(" ", 3);
        int command = head.length > 1 && head[1].matches("\\d+") ? Integer.parseInt(head[1]) : -1;
        String args = head.length > 2 ? head[2] : "";
        if ("329200".equals(head[0]) && command >= 0) {
            String[] token = args.split(" ", 2);
            args = token.length > 1 ? token[1].substring(Math.min(Integer.parseInt(token[0]), token[1].length())) : "";
        } else if (!"329199".equals(head[0])) {
            command = -1;
        }
        String[] arg = args.trim().split(" ");
        switch (command) {
        case 220: // IsUserLocked: user domain host domainType
            out.writeShort(0);
            long[] asked = logins.get(user(arg));
            out.writeShort(asked != null && asked[2] > 0 ? 1 : 0);
            break;
        case 221: // AutoUnlockUsers
            long lockout = setting("GUI_ACCOUNT_LOCKOUT_DURATION", LOCKOUT_MINUTES) * 60L;
            logins.values().removeIf(login -> login[2] > 0 && now() - login[2] >= lockout);
            writeString(out, "EXIT STATUS 0");
            break;
        case 222: // UpdateUserLoginDetails: user domain host domainType success
            if ("1".equals(arg[arg.length - 1])) {
                logins.remove(user(arg));
            } else {
                long[] login = logins.computeIfAbsent(user(arg), key -> new long[3]);
                login[0]++;
                login[1] = now();
                int max = setting("GUI_MAX_LOGIN_ATTEMPTS", MAX_LOGIN_ATTEMPTS);
                if (max > 0 && login[0] >= max && login[2] == 0) {
                    login[2] = login[1];
                }
            }
            writeString(out, "EXIT STATUS 0");
            break;
        case 223: // Unlock-User: user domain host domainType
            logins.remove(user(arg));
            writeString(out, "EXIT STATUS 0");
            break;
        case 227: // Get-List-Locked-Users: user domain host domainType (EMPTY: any); per locked user "domainType,
            // domain,user,host,failures,lock time,last attempt time" (domain type and host as asked: not kept)
            List<String> locked = new ArrayList<>();
            logins.forEach((user, login) -> {
                String[] name = user.split(" ", 2);
                if (login[2] > 0 && ("EMPTY".equals(arg[0]) || user.equals(user(arg)))) {
                    locked.add(String.join(",", arg[arg.length - 1], name[0].replace('<', ' '),
                            name[1].replace('<', ' '), arg[2], Long.toString(login[0]), Long.toString(login[2]),
                            Long.toString(login[1])));
                }
            });
            writeString(out, "REQUEST RECEIVED");
            out.writeInt(locked.size());
            for (String user : locked) {
                writeString(out, user);
            }
            writeString(out, "EXIT STATUS 0");
            break;
        case 73: // Get-Configuration: host
        case 252: // Get-Include-Lists: host
        case 253: // Get-Exclude-Lists: host
            writeString(out, "REQUEST RECEIVED");
            in.readShort();
            out.writeShort(0);
            StringBuilder data = new StringBuilder("\n");
            host(command, arg[0]).forEach((name, values) -> values.forEach(
                    value -> data.append(name).append(" = ").append(value).append('\n')));
            writeString(out, data.toString());
            break;
        case 75: // update-Configuration: host, then "SETTING = VALUE" lines
        case 254: // Set-Exclude-Lists
        case 255: // Set-Include-Lists
        case 269: // Delete-Configuration-Setting: host, then "SETTING" lines
            writeString(out, "REQUEST RECEIVED");
            String body = readString(in);
            Map<String, List<String>> host = host(command, arg[0]);
            Map<String, List<String>> update = new LinkedHashMap<>();
            for (String setting : body.substring(0, Math.max(0, body.indexOf(AUDIT_REASON))).split("\n")) {
                int is = setting.indexOf(" = ");
                if (command == 269) {
                    host.remove(setting.trim());
                } else if (is > 0) {
                    update.computeIfAbsent(setting.substring(0, is).trim(), name -> new ArrayList<>())
                            .add(setting.substring(is + 3));
                }
            }
            host.putAll(update);
            out.writeShort(0);
            break;
        case 266: // User-Info: user domain; "user,domain,seconds until the password expires" (-2: never)
            writeString(out, String.join(",", arg[0].replace('<', ' '),
                    arg.length > 1 && !arg[1].isEmpty() ? arg[1].replace('<', ' ') : NOT_APPLICABLE, "-2"));
            break;
        case 288: // Get-Default-Configuration: the settings this stand-in applies when the host sets none, and the
            // server's other defaults (the SLP settings), those of defaults.conf
            writeString(out, "REQUEST RECEIVED");
            writeString(out, "\nGUI_MAX_LOGIN_ATTEMPTS = " + MAX_LOGIN_ATTEMPTS + "\nGUI_ACCOUNT_LOCKOUT_DURATION = "
                    + LOCKOUT_MINUTES + "\n" + defaults());
            break;
        case 250: // Get-Processes: host, then "#ALLBP"; one line a process
        case 251: // Get-Services: host; one line a service, "name|1" (running)
            if (!isThisHost(arg[0])) {
                writeString(out, "EXIT STATUS " + CANNOT_CONNECT);
                break;
            }
            writeString(out, "REQUEST RECEIVED");
            if (command == 250) {
                readString(in);
            }
            out.writeShort(0);
            writeString(out, command == 250 ? process() : "bprd|1\n");
            break;
        case 114: // query host: then the request type and the host; ten fields, the end mark, each acknowledged
            writeString(out, "REQUEST RECEIVED");
            in.readInt();
            String queried = readString(in);
            if (!isThisHost(queried)) {
                writeString(out, "EXIT STATUS " + CANNOT_CONNECT);
                break;
            }
            writeString(out, "REQUEST RECEIVED");
            for (String field : hostInformation()) {
                writeString(out, field);
                readString(in);
            }
            break;
        case 182: // bplist: owner group CLIENT host host proxy policy 0 (keyword) filter level START END ..., then the
            // path; the files at or under it in CLIENT's images of the image catalog (the database daemon's stand-in)
            // backed up from START to END, one line each; for a VM list (flops, the last field, 16384: 0x4000) what
            // CLIENT's VMware images hold of their VM, /KEY=VALUE lines (/VMSERVER when known; 227: none)
            String path = readString(in);
            int found = 0;
            if ("16384".equals(arg[arg.length - 1])) {
                for (String vm : DatabaseDaemonStandIn.vms(arg[2], Long.parseLong(arg[11]), Long.parseLong(arg[12]))) {
                    writeString(out, vm);
                    found++;
                }
                writeString(out, "EXIT STATUS " + (found == 0 ? 227 : 0));
                break;
            }
            for (String[] file : DatabaseDaemonStandIn.files(arg[2], Long.parseLong(arg[11]),
                    Long.parseLong(arg[12]))) {
                if (file[1].equals(path) || file[1].startsWith(path.endsWith("/") ? path : path + "/")) {
                    writeString(out, bplistLine(++found, Long.parseLong(file[0]), file[1]));
                }
            }
            writeString(out, "EXIT STATUS " + (found == 0 ? 227 : 0));
            break;
        case 136: // VM proxy query: then the proxy, the command, its flag, its input and the server
            writeString(out, "REQUEST RECEIVED");
            writeString(out, "REQUEST RECEIVED");
            String proxy = readString(in);
            int vmCommand = in.readInt();
            in.readInt();
            Matcher input = JSON_COMMAND.matcher(readString(in));
            readString(in);
            if (!isThisHost(proxy)) {
                writeString(out, "EXIT STATUS " + CANNOT_CONNECT);
                break;
            }
            if (input.find()) {
                writeString(out, "{\"CMD\":\"" + input.group(1) + "\",\"Output\":{}}");
            } else if (vmCommand == 2) { // validate the server's credentials
                writeString(out, "0");
            }
            writeString(out, "EXIT STATUS 0");
            break;
        case 242: // NBCS request: then its sub-command and its parameters, each step acknowledged twice
            writeString(out, "REQUEST RECEIVED");
            writeString(out, "REQUEST RECEIVED");
            if (!"1".equals(readString(in))) { // only test-connect (1): the host to reach
                writeString(out, "EXIT STATUS " + INVALID_REQUEST);
                break;
            }
            writeString(out, "REQUEST RECEIVED");
            writeString(out, "REQUEST RECEIVED");
            writeString(out, "EXIT STATUS " + (isThisHost(readString(in)) ? 0 : CANNOT_CONNECT));
            break;
        case 226: // restore, 243 Immediate-Backup, 258 Get-Progress-Logs: jobs, which the job daemon's stand-in keeps
        case 286: // restore as Kubernetes and cloud asset restores send it
        case 243:
        case 258:
            if (!com.cyvira.standin.bpjobd.JobDaemonStandIn.answerRequest(command, args, in, out)) {
                writeString(out, "EXIT STATUS " + INVALID_REQUEST);
            }
            break;
        default:
            LOG.warn("request daemon stand-in: no such request: " + (command < 0 ? "(none)" : command));
            writeString(out, "EXIT STATUS " + INVALID_REQUEST);
        }
    }

    /**
     * The settings of host NAME in the store of COMMAND; this host's configuration starts with the SERVER entry
     * that an install writes (the primary server, NB_HOSTNAME).
     */
    private Map<String, List<String>> host(int command, String name) {
        String store = command == 252 || command == 255 ? "include" : command == 253 || command == 254 ? "exclude"
                : "config";
        String thisHost = thisHost();
        String host = "localhost".equalsIgnoreCase(name) ? thisHost : name;
        return settings.computeIfAbsent(store + " " + host.toLowerCase(Locale.ROOT), key -> {
            Map<String, List<String>> made = new ConcurrentHashMap<>();
            if ("config".equals(store) && host.equalsIgnoreCase(thisHost)) {
                made.put("SERVER", new ArrayList<>(Collections.singletonList(thisHost)));
            }
            return made;
        });
    }

    /** This host's name (NB_HOSTNAME). */
    private static String thisHost() {
        return System.getProperty("NB_HOSTNAME", "localhost");
    }

    /** Whether NAME names this host: NB_HOSTNAME, localhost, the loopback address or the machine's names. */
    private static boolean isThisHost(String name) {
        if (name.equalsIgnoreCase(thisHost()) || "localhost".equalsIgnoreCase(name) || "127.0.0.1".equals(name)) {
            return true;
        }
        try {
            InetAddress local = InetAddress.getLocalHost();
            return name.equalsIgnoreCase(local.getHostName()) || name.equalsIgnoreCase(local.getCanonicalHostName());
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * This host's information, as the callers read it: the host name, the platform (index 1), the processor, the
     * system's version, then the version (index 4, unknown here) and fields this stand-in does not know ("*NULL*"),
     * ten in all, then the end mark.
     */
    private static List<String> hostInformation() {
        List<String> fields = new ArrayList<>(List.of(thisHost(), System.getProperty("os.name").toLowerCase(Locale.ROOT),
                System.getProperty("os.arch"), System.getProperty("os.version")));
        while (fields.size() < 10) {
            fields.add("*NULL*");
        }
        fields.add(END_OF_DATA);
        return fields;
    }

    /**
     * The process this stand-in runs in, as a Unix process line: user|pid|ppid|priority|memory (bytes)|start
     * (s)|-|elapsed (s)|-|command.
     */
    private static String process() {
        ProcessHandle self = ProcessHandle.current();
        ProcessHandle.Info info = self.info();
        long start = info.startInstant().orElse(Instant.now()).getEpochSecond();
        String priority = "0";
        String memory = Long.toString(Runtime.getRuntime().totalMemory());
        try {
            String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")), StandardCharsets.US_ASCII);
            priority = stat.substring(stat.lastIndexOf(')') + 2).split(" ")[15];
            for (String line : Files.readAllLines(Paths.get("/proc/self/status"), StandardCharsets.US_ASCII)) {
                if (line.startsWith("VmRSS:")) {
                    memory = Long.toString(Long.parseLong(line.replaceAll("\\D", "")) * 1024);
                }
            }
        } catch (IOException | RuntimeException e) {
            // no /proc here: the priority and the heap the JVM holds
        }
        return String.join("|", info.user().orElse(System.getProperty("user.name")), Long.toString(self.pid()),
                Long.toString(self.parent().map(ProcessHandle::pid).orElse(0L)), priority, memory,
                Long.toString(start), "-", Long.toString(Math.max(0, now() - start)), "-",
                info.command().orElse("java")) + "\n";
    }

    /**
     * The server's default configuration entries of ${NB_INSTALL_DIR}/cyvira/defaults.conf, lines NAME = VALUE (# starts
     * a comment), read on each request.
     */
    private static String defaults() {
        Path file = Paths.get(System.getProperty("NB_INSTALL_DIR", "/usr/openv"), "cyvira", "defaults.conf");
        StringBuilder entries = new StringBuilder();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.trim().startsWith("#") && line.indexOf('=') > 0) {
                    entries.append(line.trim()).append('\n');
                }
            }
        } catch (IOException e) {
            LOG.warn("request daemon stand-in: cannot read " + file + ": " + e);
        }
        return entries.toString();
    }

    /**
     * A line of bplist for the file at PATH, the NUMBERth, backed up at TIME (s): 21 fields (the sizes, 0; at 5 the
     * file number; at 8 that it is in the image, 1; at 13 the backup time; at 20 the length of the path), the path
     * and three fields (0).
     */
    private static String bplistLine(int number, long time, String path) {
        String[] fields = new String[21];
        Arrays.fill(fields, "0");
        fields[5] = Integer.toString(number);
        fields[8] = "1";
        fields[13] = Long.toString(time);
        fields[20] = Integer.toString(path.getBytes(StandardCharsets.UTF_8).length);
        return String.join(" ", fields) + " " + path + " 0 0 0\n";
    }

    /** The number that this host's configuration (NB_HOSTNAME) sets for NAME, else OTHERWISE. */
    private int setting(String name, int otherwise) {
        List<String> values = host(73, thisHost()).get(name);
        return values == null || values.isEmpty() ? otherwise : Integer.parseInt(values.get(0).trim());
    }

    /** The key of the user that the request arguments ARG (user domain ...) name. */
    private static String user(String[] arg) {
        return arg[1] + " " + arg[0];
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
