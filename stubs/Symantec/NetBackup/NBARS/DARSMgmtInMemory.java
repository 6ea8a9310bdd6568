// Stand-in for the backup server object behind DARSMgmt (the application recovery service): keeps in memory the
// application metadata it is given (instances, instance groups, databases, auto-registration settings, requests)
// and answers its queries from it (no network). All views share one store; each view hands its results out
// through the value factories the caller registered with its ORB, as a received value would be, or, for a
// reference without an ORB, as the caller's value class that sits beside the command it sent.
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
    /** "(Name == value)" or "(Name == 'value')": the terms of a selection criteria, all of which must hold. */
    private static final Pattern TERM = Pattern.compile("\\(\\s*(\\w+)\\s*==\\s*(?:'([^']*)'|([^)\\s]*))\\s*\\)");

    /** Rows by the query uri that reads them. */
    private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();
    private static final List<Map<String, String>> REQUESTS = new ArrayList<>();
    private static long nextKey = 1;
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
        // A command names its operation by its uri, or else by its IDL type (the caller's class extends it).
        String name = command instanceof OracleCommand ? ((OracleCommand) command).uri
                : command instanceof MssqlCommand ? ((MssqlCommand) command).uri : null;
        if (name == null) {
            name = command.getClass().getSuperclass().getSimpleName();
        }
        Map<String, String> out = new LinkedHashMap<>();
        String reply = null;
        int status;
        synchronized (TABLES) {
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
                    status = add("Instances", "OCInstanceKey", p, out);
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
                    break;
                case ORACLE + "ADD_RAC_COMMAND":
                    status = add(ORACLE + "DARS_QUERY_ORACLE_REP_DATABASES", "OCDatabaseKey", p, out);
                    break;
                case "/Veritas/NetBackup/Oracle/MODIFY_RAC_COMMAND":
                    status = modify(ORACLE + "DARS_QUERY_ORACLE_REP_DATABASES", "OCDatabaseKey", p, out, INSTANCE_NOT_FOUND);
                    break;
                case ORACLE + "DELETE_RAC_COMMAND":
                    status = delete(ORACLE + "DARS_QUERY_ORACLE_REP_DATABASES", "OCDatabaseKey", p, INSTANCE_NOT_FOUND);
                    break;
                case MSSQL + "DELETE_INSTANCE_COMMAND":
                    table(MSSQL + "Instances").removeIf(row -> Objects.equals(row.get("SCInstanceKey"), p.get("SCInstanceKey")));
                    status = 0;
                    break;
                case ORACLE + "ORACLE_PRE_RECOVERY_VALIDATION":
                    // The one check this stand-in can make: the request carries the credentials to use.
                    reply = preRecoveryChecks(p.get("RecoveryRequestJson"));
                    status = 0;
                    break;
                default:
                    // Validations, discoveries and recoveries: the request is kept and accepted.
                    p.put("Command", name);
                    REQUESTS.add(p);
                    status = 0;
                    break;
            }
        }
        out.put("VxulOid", "0");
        out.put("VxulMsgId", "0");
        StringSeqCommandResult result = new StringSeqCommandResult() {
        };
        result.resultStatus = status;
        result.metadata = new ApplicationMetadata[] { metadata(out) };
        result.strings = new String[] { reply != null ? reply : status == 0 ? "" : "status " + status };
        return deliver(StringSeqCommandResultHelper.id(), result, command.getClass());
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
        table(table).add(p);
        out.put(keyName, p.get(keyName));
        out.put("UpdateVerifier", "1");
        return 0;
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
        return 0;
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
