// Stand-in for the backup server object behind DARSMgmt (the application recovery service): keeps in memory the
// application metadata it is given (instances, instance groups, databases, auto-registration settings, requests)
// and answers its queries from it (no network): a verifier is compared by its value inside the ETag's quotes; a
// group's credential validation counts and answers its instances as validated (it reaches none, as for one
// instance's validation); no PDBs are given to it, so a database lists none. The Oracle instances, instance
// groups and databases are also written to the product database's DARS_MAIN tables the program reads them from
// (...RepositoryWeb), through the program's own NBDB data source, and read back from there at first use; a SQL
// Server instance is deleted from there (DARS_SC_Instance, where the program registers it). All views
// share one store; each view hands its results out through the value factories the caller registered with its
// ORB, as a received value would be, or, for a reference without an ORB, as the caller's value class that sits
// beside the command it sent.
package Symantec.NetBackup.NBARS;

import Symantec.NetBackup.DL.Common.Utilities.NVP;
import Symantec.NetBackup.NBARS.MSSQL.MssqlCommand;
import Symantec.NetBackup.NBARS.Oracle.OracleCommand;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.ValueFactory;

final class DARSMgmtInMemory extends Symantec.NetBackup.SL.InMemoryObject implements DARSMgmt {
    private static final String ORACLE = "/Symantec/NetBackup/Oracle/";
    private static final String MSSQL = "/Symantec/NetBackup/Mssql/";
    /** Rows per page handed out by an iterator. */
    private static final int PAGE = 50;
    private static final int INSTANCE_NOT_FOUND = 1921;
    private static final int GROUP_NOT_FOUND = 1918;
    private static final int GROUP_EXISTS = 1917;
    private static final int STALE_VERIFIER = 1919;
    private static final int INSTANCE_EXISTS = 1920;
    private static final int DATABASE_EXISTS = 226;
    /** The kept RAC databases (the uri DARS_QUERY_ORACLE_REP_DATABASES reads PDBs, which nothing gives it). */
    private static final String DATABASES = "Databases";
    /** The message ids the callers read beside a status: stale verifier, database not found. */
    private static final Map<Integer, String> MESSAGE_IDS = Map.of(STALE_VERIFIER, "89", INSTANCE_NOT_FOUND, "190");
    /** Kept table, its DARS_MAIN table and that table's columns, the key first. */
    private static final String[][] DARS_MAIN = {
        { "Instances", "DARS_OC_InstanceRepositoryWeb", "OCInstanceKey", "BackupClientName", "Priority", "ClientName",
            "InstanceGroupName", "OCInstanceGroupKey", "instanceGroupPolicies", "InstanceName", "InstanceType", "HomeDir",
            "OCRACKey", "OraTns", "OraUser", "WalletPath", "WalletTns", "policies", "RegisteredDateTime", "RmanTns",
            "RmanUser", "Inactive", "TnsAdmin", "UnixUser", "UpdateVerifier", "WinDomain", "WinUser" },
        { "InstanceGroups", "DARS_OC_InstanceGroupRepositoryWeb", "OCInstanceGroupKey", "CreatedDateTime",
            "InstanceGroupName", "LastModifiedDateTime", "OCCredSetKey", "OraTns", "OraUser", "WalletPath", "WalletTns",
            "policies", "RmanTns", "RmanUser", "UnixUser", "UpdateVerifier", "WinDomain", "WinUser" },
        { DATABASES, "DARS_OC_RACRepositoryWeb", "OCRACKey", "DatabaseUniqueName", "DatabaseID", "LoadBalanceNumber",
            "OraTns", "OraUser", "WalletPath", "OSType", "policies", "Port", "RACType", "RegisteredDateTime", "RmanTns",
            "RmanUser", "ScanName", "ServiceName", "Inactive", "UpdateVerifier" } };
    /** "(Name == value)" or "(Name == 'value')": the terms of a selection criteria, all of which must hold. */
    private static final Pattern TERM = Pattern.compile("\\(\\s*(\\w+)\\s*==\\s*(?:'([^']*)'|([^)\\s]*))\\s*\\)");

    /** Rows by the query uri that reads them. */
    private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();
    private static final List<Map<String, String>> REQUESTS = new ArrayList<>();
    private static long nextKey = 1;
    private static boolean loaded;
    private static KeyPair keys;

    private final org.omg.CORBA.ORB orb;

    DARSMgmtInMemory(org.omg.CORBA.ORB orb) {
        this.orb = orb;
    }

    /** The ORB of the reference the caller narrows, where its value factories are registered; null when it has none. */
    static org.omg.CORBA.ORB orbOf(org.omg.CORBA.Object obj) {
        try {
            if (obj instanceof ObjectImpl) {
                return ((ObjectImpl) obj)._orb();
            }
            if (obj instanceof org.omg.CORBA.LocalObject) {
                return ((org.omg.CORBA.LocalObject) obj)._orb();
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    @Override
    public byte[] getPublicKey() {
        synchronized (TABLES) {
            try {
                if (keys == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    keys = generator.generateKeyPair();
                }
                RSAPublicKey key = (RSAPublicKey) keys.getPublic();
                return new org.bouncycastle.asn1.pkcs.RSAPublicKey(key.getModulus(), key.getPublicExponent()).getEncoded();
            } catch (GeneralSecurityException | java.io.IOException e) {
                throw new org.omg.CORBA.INTERNAL(e.toString());
            }
        }
    }

    @Override
    public String[] translateStatusMsgObj(StatusMsgObj statusMsg, String locale) {
        StringBuilder text = new StringBuilder("status " + statusMsg.nbuServerStatus + " (message " + statusMsg.oid + "."
                + statusMsg.msgid + ")");
        for (String arg : statusMsg.args) {
            text.append(": ").append(arg);
        }
        return new String[] { text.toString() };
    }

    @Override
    public AbstractCommandResult executeCommand(AbstractBaseCommand command) {
        Map<String, String> p = new LinkedHashMap<>();
        for (NVP nvp : command.params) {
            p.put(nvp.name, nvp.value);
        }
        for (ApplicationMetadata am : command.paramseq) {
            for (NVP nvp : am.metadata) {
                p.put(nvp.name, nvp.value);
            }
        }
        p.computeIfPresent("UpdateVerifier", (key, verifier) -> verifier.replaceAll("^\"(.*)\"$", "$1"));
        // A command names its operation by its uri, or else by its IDL type (the caller's class extends it).
        String name = command instanceof OracleCommand ? ((OracleCommand) command).uri
                : command instanceof MssqlCommand ? ((MssqlCommand) command).uri : null;
        if (name == null) {
            name = command.getClass().getSuperclass().getSimpleName();
        }
        Map<String, String> out = new LinkedHashMap<>();
        List<ApplicationMetadata> validated = new ArrayList<>();
        String reply = null;
        int status;
        synchronized (TABLES) {
            load();
            switch (name) {
                case "EnableAutoRegistration":
                    table(ORACLE + "DARS_QUERY_ORACLE_REP_DEF_INST_GRP").clear();
                    if (Boolean.parseBoolean(p.remove("EnableAutoReg"))) {
                        table(ORACLE + "DARS_QUERY_ORACLE_REP_DEF_INST_GRP").add(p);
                    }
                    status = 0;
                    break;
                case "ExecuteAddInstance":
                case ORACLE + "ADD_RAC_INSTANCE_COMMAND":
                    status = addInstance(name.endsWith("COMMAND"), p, out);
                    break;
                case "ExecuteModifyInstance":
                    status = modify("Instances", "OCInstanceKey", p, out, INSTANCE_NOT_FOUND);
                    break;
                case "ExecuteRemoveInstancesFromGroups":
                    p.put("OCInstanceGroupKey", "");
                    p.put("InstanceGroupName", "");
                    status = modify("Instances", "OCInstanceKey", p, out, INSTANCE_NOT_FOUND);
                    break;
                case "ExecuteDeleteInstance":
                    status = delete("Instances", "OCInstanceKey", p, INSTANCE_NOT_FOUND);
                    break;
                case "ExecuteAddInstanceGroup":
                    status = find("InstanceGroups", "InstanceGroupName", p.get("InstanceGroupName")) != null
                            ? GROUP_EXISTS : add("InstanceGroups", "OCInstanceGroupKey", p, out);
                    break;
                case "ExecuteModifyInstanceGroup":
                    status = modify("InstanceGroups", "OCInstanceGroupKey", p, out, GROUP_NOT_FOUND);
                    break;
                case "ExecuteDeleteInstanceGroup":
                    status = delete("InstanceGroups", "OCInstanceGroupKey", p, GROUP_NOT_FOUND);
                    if (status == 0) {
                        // its instances stay, in no group
                        for (Map<String, String> row : table("Instances")) {
                            if (Objects.equals(row.get("OCInstanceGroupKey"), p.get("OCInstanceGroupKey"))) {
                                row.put("OCInstanceGroupKey", "");
                                row.put("InstanceGroupName", "");
                                write("Instances", row);
                            }
                        }
                    }
                    break;
                case ORACLE + "ADD_RAC_COMMAND":
                    status = database(p.get("DatabaseUniqueName"), p.get("DatabaseID")) != null ? DATABASE_EXISTS
                            : add(DATABASES, "OCDatabaseKey", p, out);
                    break;
                case "/Veritas/NetBackup/Oracle/MODIFY_RAC_COMMAND":
                    status = modify(DATABASES, "OCDatabaseKey", p, out, INSTANCE_NOT_FOUND);
                    break;
                case ORACLE + "DELETE_RAC_COMMAND":
                    status = delete(DATABASES, "OCDatabaseKey", p, INSTANCE_NOT_FOUND);
                    out.put("VxulMsgId", status == INSTANCE_NOT_FOUND ? "188" : MESSAGE_IDS.getOrDefault(status, "0"));
                    break;
                case MSSQL + "DELETE_INSTANCE_COMMAND":
                    status = deleteMssqlInstance(p.get("SCInstanceKey"), p.get("UpdateVerifier"));
                    break;
                case ORACLE + "ORACLE_PRE_RECOVERY_VALIDATION":
                    // The one check this stand-in can make: the request carries the credentials to use.
                    reply = preRecoveryChecks(p.get("RecoveryRequestJson"));
                    status = 0;
                    break;
                case "ExecuteValidateInstance":
                    if (p.containsKey("OCInstanceGroupKey")) {
                        status = validateGroup(p.get("OCInstanceGroupKey"), out, validated);
                        break;
                    }
                    // an instance's validation: as below
                default:
                    // Validations, discoveries and recoveries: the request is kept and accepted.
                    p.put("Command", name);
                    REQUESTS.add(p);
                    status = 0;
                    break;
            }
        }
        out.put("VxulOid", "0");
        out.putIfAbsent("VxulMsgId", MESSAGE_IDS.getOrDefault(status, "0"));
        StringSeqCommandResult result = new StringSeqCommandResult() {
        };
        result.resultStatus = status;
        validated.add(0, metadata(out));
        result.metadata = validated.toArray(new ApplicationMetadata[0]);
        result.strings = new String[] { reply != null ? reply : status == 0 ? "" : "status " + status };
        return deliver(StringSeqCommandResultHelper.id(), result, command.getClass());
    }

    /** The instances of the group, each validated (message 0), after the counts; the group must be kept. */
    private static int validateGroup(String groupKey, Map<String, String> out, List<ApplicationMetadata> validated) {
        for (Map<String, String> row : table("Instances")) {
            if (Objects.equals(row.get("OCInstanceGroupKey"), groupKey)) {
                Map<String, String> instance = new LinkedHashMap<>();
                for (String name : new String[] { "InstanceName", "ClientName", "HomeDir" }) {
                    instance.put(name, row.getOrDefault(name, ""));
                }
                instance.put("VxulErrMsgString", "");
                instance.put("VxulMsgId", "0");
                validated.add(metadata(instance));
            }
        }
        out.put("OpsRequested", String.valueOf(validated.size()));
        out.put("OpsSucceed", String.valueOf(validated.size()));
        out.put("OpsFailed", "0");
        return find("InstanceGroups", "OCInstanceGroupKey", groupKey) == null ? GROUP_NOT_FOUND : 0;
    }

    private static String preRecoveryChecks(String requestJson) {
        com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
        com.fasterxml.jackson.databind.node.ObjectNode check = mapper.createObjectNode().put("name", "credentials");
        try {
            com.fasterxml.jackson.databind.JsonNode credentials = mapper.readTree(requestJson).path("credentials");
            boolean given = !credentials.path("userName").asText().isEmpty() && !credentials.path("password").asText().isEmpty();
            check.put("status", given ? "0" : "1").put("message", given ? "" : "the request carries no user name or password");
        } catch (java.io.IOException e) {
            check.put("status", "1").put("message", "the request is not JSON: " + e.getMessage());
        }
        com.fasterxml.jackson.databind.node.ObjectNode reply = mapper.createObjectNode();
        reply.putArray("responseList").add(check);
        return reply.toString();
    }

    @Override
    public ApplicationMetadataIterator queryApplicationMetadata(SelectionCriteriaEx criteria, SortOrder sortOrder) {
        List<ApplicationMetadata> found = new ArrayList<>();
        synchronized (TABLES) {
            load();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : table(criteria.uri)) {
                if (matches(row, criteria.criteria)) {
                    rows.add(row);
                }
            }
            Comparator<Map<String, String>> order = (a, b) -> 0;
            for (String attribute : sortOrder.attributes) {
                order = order.thenComparing(row -> row.getOrDefault(attribute, ""));
            }
            rows.sort(order);
            for (Map<String, String> row : rows) {
                found.add(metadata(row));
            }
        }
        return new Pages(found);
    }

    private static boolean matches(Map<String, String> row, String criteria) {
        Matcher m = TERM.matcher(criteria == null ? "" : criteria);
        while (m.find()) {
            String wanted = m.group(2) != null ? m.group(2) : m.group(3);
            String have = row.get(m.group(1));
            if (have == null || !(have.equals(wanted) || have.equals(URLDecoder.decode(wanted, StandardCharsets.UTF_8)))) {
                return false;
            }
        }
        return true;
    }

    private static List<Map<String, String>> table(String uri) {
        return TABLES.computeIfAbsent(uri, k -> new ArrayList<>());
    }

    private static Map<String, String> find(String table, String keyName, String key) {
        for (Map<String, String> row : table(table)) {
            if (row.get(keyName) != null && row.get(keyName).equals(key)) {
                return row;
            }
        }
        return null;
    }

    private static int add(String table, String keyName, Map<String, String> p, Map<String, String> out) {
        p.put(keyName, String.valueOf(nextKey++));
        p.put("UpdateVerifier", "1");
        if (p.get("RegisteredDateTime") == null || p.get("RegisteredDateTime").isEmpty()) {
            p.put("RegisteredDateTime", String.valueOf(System.currentTimeMillis() / 1000));
        }
        p.put("CreatedDateTime", new java.sql.Timestamp(System.currentTimeMillis()).toString());
        table(table).add(p);
        write(table, p);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().endsWith("Pass") && !e.getKey().equals("Password")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return 0;
    }

    /** An instance, unless one of that name is on that client; a RAC instance joins the database it names, if kept. */
    private static int addInstance(boolean rac, Map<String, String> p, Map<String, String> out) {
        for (Map<String, String> row : table("Instances")) {
            if (Objects.equals(row.get("InstanceName"), p.get("InstanceName"))
                    && Objects.equals(row.get("ClientName"), p.get("ClientName"))) {
                return INSTANCE_EXISTS;
            }
        }
        p.put("InstanceType", rac ? "RAC" : "SINGLE");
        if (p.get("Inactive") == null || p.get("Inactive").isEmpty()) {
            p.put("Inactive", "0");
        }
        Map<String, String> database = rac ? database(p.get("DatabaseUniqueName"), p.get("DatabaseID")) : null;
        if (database != null) {
            p.put("OCRACKey", database.get("OCDatabaseKey"));
        }
        return add("Instances", "OCInstanceKey", p, out);
    }

    private static Map<String, String> database(String uniqueName, String id) {
        for (Map<String, String> row : table(DATABASES)) {
            if (Objects.equals(row.get("DatabaseUniqueName"), uniqueName) && Objects.equals(row.get("DatabaseID"), id)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The row as its DARS_MAIN table holds it: the database key (also the one a RAC instance names) is OCRACKey, an
     * instance's OS user is its Windows user when a domain is given, else its Unix user, and it is in the group of the
     * name it gives.
     */
    private static void derive(String table, Map<String, String> row) {
        if (table.equals(DATABASES)) {
            row.put("OCRACKey", row.get("OCDatabaseKey"));
            if (row.get("Inactive") == null || row.get("Inactive").isEmpty()) {
                row.put("Inactive", "0");
            }
        }
        if (table.equals("InstanceGroups")) {
            row.put("LastModifiedDateTime", new java.sql.Timestamp(System.currentTimeMillis()).toString());
        }
        if (table.equals("Instances")) {
            if (row.containsKey("OCDatabaseKey")) {
                row.put("OCRACKey", row.get("OCDatabaseKey"));
            }
            if (row.containsKey("UserName")) {
                boolean windows = row.get("Domain") != null && !row.get("Domain").isEmpty();
                row.put(windows ? "WinUser" : "UnixUser", row.get("UserName"));
                row.put(windows ? "UnixUser" : "WinUser", "");
                row.put("WinDomain", windows ? row.get("Domain") : "");
            }
            String group = row.get("InstanceGroupName");
            Map<String, String> found = group == null || group.isEmpty() ? null
                    : find("InstanceGroups", "InstanceGroupName", group);
            row.put("OCInstanceGroupKey", found == null ? "" : found.get("OCInstanceGroupKey"));
            if (found == null) {
                row.put("InstanceGroupName", "");
            }
        }
    }

    private static String[] columns(String table) {
        for (String[] t : DARS_MAIN) {
            if (t[0].equals(table)) {
                return t;
            }
        }
        return null;
    }

    private static java.sql.Connection nbdb() throws java.sql.SQLException {
        try {
            return com.cyvira.dbconnpool.config.NBDBC3P0PostProcessingDataSource.getInstance().getConnection();
        } catch (com.cyvira.dbconnpool.exception.C3P0Exception e) {
            throw new java.sql.SQLException(e.getMessage(), e);
        }
    }

    /** Writes the row to its DARS_MAIN table (empty values as NULL), in place of the one of that key. */
    private static void write(String table, Map<String, String> row) {
        String[] t = columns(table);
        if (t == null) {
            return;
        }
        derive(table, row);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 2; i < t.length; i++) {
            names.append(i == 2 ? "" : ", ").append(t[i]);
            marks.append(i == 2 ? "?" : ", ?");
        }
        try (java.sql.Connection c = nbdb()) {
            c.setAutoCommit(false);
            try (java.sql.PreparedStatement delete = c.prepareStatement(
                    "DELETE FROM DARS_MAIN." + t[1] + " WHERE " + t[2] + " = ?");
                    java.sql.PreparedStatement insert = c.prepareStatement(
                            "INSERT INTO DARS_MAIN." + t[1] + " (" + names + ") VALUES (" + marks + ")")) {
                delete.setString(1, row.get(keyOf(table)));
                delete.executeUpdate();
                for (int i = 2; i < t.length; i++) {
                    String value = row.get(t[i]);
                    insert.setString(i - 1, value == null || value.isEmpty() ? null : value);
                }
                insert.executeUpdate();
                c.commit();
            } catch (java.sql.SQLException e) {
                c.rollback();
                throw e;
            }
        } catch (java.sql.SQLException e) {
            throw new org.omg.CORBA.INTERNAL("cannot write DARS_MAIN." + t[1] + ": " + e.getMessage());
        }
    }

    private static void erase(String table, Map<String, String> row) {
        String[] t = columns(table);
        if (t == null) {
            return;
        }
        try (java.sql.Connection c = nbdb();
                java.sql.PreparedStatement delete = c.prepareStatement(
                        "DELETE FROM DARS_MAIN." + t[1] + " WHERE " + t[2] + " = ?")) {
            delete.setString(1, row.get(keyOf(table)));
            delete.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new org.omg.CORBA.INTERNAL("cannot delete from DARS_MAIN." + t[1] + ": " + e.getMessage());
        }
    }

    private static String keyOf(String table) {
        return table.equals(DATABASES) ? "OCDatabaseKey" : columns(table)[2];
    }

    /** At first use: the rows the DARS_MAIN tables already hold (kept by an earlier run), and keys after theirs. */
    private static void load() {
        if (loaded) {
            return;
        }
        try (java.sql.Connection c = nbdb()) {
            for (String[] t : DARS_MAIN) {
                try (java.sql.Statement st = c.createStatement();
                        java.sql.ResultSet rs = st.executeQuery("SELECT * FROM DARS_MAIN." + t[1])) {
                    while (rs.next()) {
                        Map<String, String> row = new LinkedHashMap<>();
                        for (int i = 2; i < t.length; i++) {
                            Object value = rs.getObject(t[i]);
                            row.put(t[i], value == null ? "" : value.toString());
                        }
                        if (t[0].equals(DATABASES)) {
                            row.put("OCDatabaseKey", row.get("OCRACKey"));
                        }
                        nextKey = Math.max(nextKey, Long.parseLong(row.get(t[2])) + 1);
                        table(t[0]).add(row);
                    }
                }
            }
        } catch (java.sql.SQLException e) {
            throw new org.omg.CORBA.INTERNAL("cannot read DARS_MAIN: " + e.getMessage());
        }
        loaded = true;
    }

    /** Merges the given values into the row of that key; the caller's verifier must be the row's current one. */
    private static int modify(String table, String keyName, Map<String, String> p, Map<String, String> out, int notFound) {
        Map<String, String> row = find(table, keyName, p.get(keyName));
        if (row == null) {
            return notFound;
        }
        if (p.containsKey("UpdateVerifier") && !p.get("UpdateVerifier").equals(row.get("UpdateVerifier"))) {
            return STALE_VERIFIER;
        }
        row.putAll(p);
        row.put("UpdateVerifier", String.valueOf(Long.parseLong(row.get("UpdateVerifier")) + 1));
        write(table, row);
        out.put(keyName, row.get(keyName));
        out.put("UpdateVerifier", row.get("UpdateVerifier"));
        return 0;
    }

    private static int delete(String table, String keyName, Map<String, String> p, int notFound) {
        Map<String, String> row = find(table, keyName, p.get(keyName));
        if (row == null) {
            return notFound;
        }
        if (p.containsKey("UpdateVerifier") && !p.get("UpdateVerifier").equals(row.get("UpdateVerifier"))) {
            return STALE_VERIFIER;
        }
        table(table).remove(row);
        erase(table, row);
        return 0;
    }

    /** Deletes the SQL Server instance of that key from DARS_MAIN.DARS_SC_Instance, if its verifier is the given one. */
    private static int deleteMssqlInstance(String key, String verifier) {
        try (java.sql.Connection c = nbdb();
                java.sql.PreparedStatement delete = c.prepareStatement(
                        "DELETE FROM DARS_MAIN.DARS_SC_Instance WHERE SCInstanceKey = ? AND UpdateVerifier = ?");
                java.sql.PreparedStatement find = c.prepareStatement(
                        "SELECT 1 FROM DARS_MAIN.DARS_SC_Instance WHERE SCInstanceKey = ?")) {
            delete.setString(1, key);
            delete.setString(2, verifier);
            if (delete.executeUpdate() > 0) {
                return 0;
            }
            find.setString(1, key);
            try (java.sql.ResultSet rs = find.executeQuery()) {
                return rs.next() ? STALE_VERIFIER : INSTANCE_NOT_FOUND;
            }
        } catch (java.sql.SQLException e) {
            throw new org.omg.CORBA.INTERNAL("cannot delete from DARS_MAIN.DARS_SC_Instance: " + e.getMessage());
        }
    }

    private static ApplicationMetadata metadata(Map<String, String> row) {
        List<NVP> nvps = new ArrayList<>();
        for (Map.Entry<String, String> e : row.entrySet()) {
            NVP nvp = new NVP() {
            };
            nvp.name = e.getKey();
            nvp.value = e.getValue();
            nvp.objectIdentifier = "";
            nvp.nvps_id = "";
            nvp.expansion = new ExpansionAttribute[0];
            nvps.add(nvp);
        }
        ApplicationMetadata am = new ApplicationMetadata() {
        };
        am.metadata = nvps.toArray(new NVP[0]);
        return am;
    }

    /**
     * Hands the value out as an instance of the class the caller registered for the repository id, filled with the
     * value's fields, as the ORB does with a value it receives. Without an ORB to ask, the caller's value class is
     * the one beside the class of the value it sent (its "Impl" of the same IDL type); failing that, the value itself.
     */
    @SuppressWarnings("unchecked")
    private <T extends Serializable> T deliver(String id, T value, Class<?> sent) {
        try {
            if (orb instanceof org.omg.CORBA_2_3.ORB) {
                ValueFactory factory = ((org.omg.CORBA_2_3.ORB) orb).lookup_value_factory(id);
                if (factory != null) {
                    Serializable made = factory.read_value(new org.jacorb.orb.CDRInputStream(orb, new byte[0]) {
                        @Override
                        public Serializable read_value(Serializable target) {
                            copyFields(value, target);
                            return target;
                        }
                    });
                    if (made != null) {
                        return (T) made;
                    }
                }
            }
            Class<?> type = value.getClass().getSuperclass();
            Class<?> impl = Class.forName(sent.getPackage().getName() + "." + type.getSimpleName() + "Impl", true,
                    sent.getClassLoader());
            if (type.isAssignableFrom(impl)) {
                Object made = impl.getDeclaredConstructor().newInstance();
                copyFields(value, made);
                return (T) made;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // neither a factory nor a class beside the caller's: the value itself
        }
        return value;
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.set(to, f.get(from));
                    } catch (IllegalAccessException e) {
                        throw new org.omg.CORBA.MARSHAL(e.toString());
                    }
                }
            }
        }
    }

    /** Hands out the rows of one query a page at a time. */
    private static final class Pages extends Symantec.NetBackup.SL.InMemoryObject implements ApplicationMetadataIterator {
        private final List<ApplicationMetadata> rows;
        private int next;

        Pages(List<ApplicationMetadata> rows) {
            this.rows = rows;
        }

        @Override
        public synchronized ApplicationMetadata[] getNextPage() {
            int end = Math.min(rows.size(), next + PAGE);
            ApplicationMetadata[] page = rows.subList(next, end).toArray(new ApplicationMetadata[0]);
            next = end;
            return page;
        }
    }
}
