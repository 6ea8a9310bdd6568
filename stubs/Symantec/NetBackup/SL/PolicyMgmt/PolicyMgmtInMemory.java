// Stand-in for the service layer's policy manager (PolicyManager and its query, modifiable and
// control facets): no server is built here. Keeps in memory the policy templates, attribute rules,
// snapshot methods, storage server types and hardware/OS pairs it is given and answers from them.
// The policies are those the database daemon holds (the policies of /config/policies, asked of it
// on 127.0.0.1:13721 as com.cyvira.config.policies.dao.BpdbmPolicyDao asks: list 321, details 328,
// create 319), and those it is given itself. Without rules given, the attribute rules are those of
// what it holds: per policy type nothing that can be changed, and no global feature allowed.
package Symantec.NetBackup.SL.PolicyMgmt;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;
import Symantec.NetBackup.SL.VMServerMgmt.VMVirtualServerCredStatus;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PolicyMgmtInMemory extends Symantec.NetBackup.SL.InMemoryObject
    implements PolicyManager, PolicyQueryFacet, PolicyModifiableFacet, PolicyControlFacet {
    private static final long serialVersionUID = 1L;
    private static final PolicyMgmtInMemory SHARED = new PolicyMgmtInMemory();

    /** Status the service layer gives for a policy it does not hold. */
    static final int EC_POLICY_NOT_FOUND = 230;
    /** Option bit of getAllPoliciesEx that leaves out automatically managed policies. */
    static final int SKIP_AUTO_MANAGED_POLICIES = 0x40;
    /** Marker the callers put in string fields that hold no value. */
    private static final String NULL_MARKER = "*NULL*";
    /** The database daemon: its port and magic (com.cyvira.socket.bpdbm.BpdbmRequestBuilder). */
    private static final int BPDBM_PORT = 13721;
    private static final int BPDBM_MAGIC = 1041669;
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, PolicyInfo> policies = new LinkedHashMap<>();
    private final List<PolicyInfo> templates = new ArrayList<>();
    private final List<SnapshotInfo> snapshotMethods = new ArrayList<>();
    private final List<STSDetail> stsTypesForAccelerator = new ArrayList<>();
    private final List<HWOSInfo> hardwareOsList = new ArrayList<>();
    private final Set<String> hyperVServersWithCredentials = new HashSet<>();
    private PolicyAttributeRules attributeRules;

    public static PolicyMgmtInMemory shared() {
        return SHARED;
    }

    /** Stores a policy under its name, replacing one of the same name. */
    public synchronized void addPolicy(PolicyInfo policy) {
        policies.put(policy.name.toLowerCase(), policy);
    }

    /** Removes the named policy; false when there was none. */
    public synchronized boolean deletePolicy(String policyName) {
        return policies.remove(policyName.toLowerCase()) != null;
    }

    public synchronized void addPolicyTemplate(PolicyInfo template) {
        templates.add(template);
    }

    public synchronized void setGlobalPolicyAttributeRules(PolicyAttributeRules rules) {
        attributeRules = rules;
    }

    public synchronized void addSnapshotMethod(SnapshotInfo method) {
        snapshotMethods.add(method);
    }

    public synchronized void addValidSTSTypeForAccelerator(STSDetail detail) {
        stsTypesForAccelerator.add(detail);
    }

    public synchronized void addHardwareOs(HWOSInfo info) {
        hardwareOsList.add(info);
    }

    /** Records that credentials are configured for a Hyper-V server. */
    public synchronized void addHyperVCredential(String hyperVName) {
        hyperVServersWithCredentials.add(hyperVName.toLowerCase());
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet() {
        // All three facets are this same object, so a policy added or copied through the
        // modifiable facet is seen at once by the query and control facets, and no remote
        // reference is ever handed out, unlike the service layer's CORBA facets, which are object
        // references to its server.
        return this;
    }

    @Override
    public Symantec.NetBackup.SL.ModifiableFacet amodifyFacet() {
        return this;
    }

    @Override
    public Symantec.NetBackup.SL.ControlFacet acontrolFacet() {
        return this;
    }

    @Override
    public synchronized PolicyAttributeRules getAllGlobalPolicyAttributeRules() throws NBSLOpException {
        return attributeRules != null ? attributeRules : heldRules();
    }

    /** The snapshot methods valid for the policy type of the given attributes. */
    @Override
    public synchronized SnapshotInfo[] getSnapShotMethodsFromAttributes(PolicyAttributes policyAttributes, int options) {
        List<SnapshotInfo> result = new ArrayList<>();
        for (SnapshotInfo method : snapshotMethods) {
            if (method.capInfo instanceof Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotCapabilityInfo) {
                boolean[] types = ((Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotCapabilityInfo) method.capInfo).policies;
                int type = policyAttributes.clientType;
                if (types == null || type < 0 || type >= types.length || !types[type]) {
                    continue;
                }
            }
            result.add(method);
        }
        return result.toArray(new SnapshotInfo[0]);
    }

    @Override
    public synchronized SnapshotInfo[] getAllSnapShotMethods() {
        return snapshotMethods.toArray(new SnapshotInfo[0]);
    }

    @Override
    public synchronized STSDetail[] getValidSTSTypesForAcc() {
        return stsTypesForAccelerator.toArray(new STSDetail[0]);
    }

    @Override
    public synchronized PolicyInfo getPolicyInfo(String policyName) throws NBSLOpException {
        return find(policyName);
    }

    @Override
    public synchronized HWOSInfo[] getHWOSList() {
        return hardwareOsList.toArray(new HWOSInfo[0]);
    }

    @Override
    public synchronized PolicyInfo[] getAllPolicyTemplates() {
        return templates.toArray(new PolicyInfo[0]);
    }

    @Override
    public synchronized PolicyInfoIterator getAllPoliciesEx(int pageSize, int options, org.omg.CORBA.IntHolder totalCount) {
        Map<String, PolicyInfo> all = new LinkedHashMap<>(policies);
        JsonNode held = daemon(321, JSON.createObjectNode().put("qtype", 321)
            .put("includeAllAttributes", "ALL_POLICY_ATTRIBUTES"));
        if (held != null && held.isArray()) {
            held.forEach(policy -> all.put(policy.path("policyName").asText().toLowerCase(), policyInfo(policy)));
        }
        List<PolicyInfo> selected = new ArrayList<>();
        for (PolicyInfo policy : all.values()) {
            if ((options & SKIP_AUTO_MANAGED_POLICIES) != 0 && isAutoManaged(policy)) {
                continue;
            }
            selected.add(policy);
        }
        totalCount.value = selected.size();
        return new Pages(selected, pageSize);
    }

    @Override
    public synchronized void copyPolicy(String newPolicy, String existingPolicy) throws NBSLOpException {
        JsonNode held = policies.containsKey(existingPolicy.toLowerCase()) ? null : heldPolicy(existingPolicy);
        if (held != null) {
            ObjectNode copy = JSON.createObjectNode().put("qtype", 319).put("policyName", newPolicy);
            copy.set("policy", ((ObjectNode) held.deepCopy()).put("policyName", newPolicy));
            JsonNode created = daemon(319, copy);
            if (created == null || created.path("errorCode").asInt() != 0) {
                throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "policy " + newPolicy + " cannot be made: "
                    + (created == null ? "no database daemon" : created.path("errorMessage").asText()));
            }
            return;
        }
        PolicyInfo source = find(existingPolicy);
        if (policies.containsKey(newPolicy.toLowerCase()) || heldPolicy(newPolicy) != null) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "policy " + newPolicy + " already exists");
        }
        PolicyInfo copy = deepCopy(source);
        copy.name = newPolicy;
        policies.put(newPolicy.toLowerCase(), copy);
    }

    /** An accelerator-enabled policy must name the storage it writes to. */
    @Override
    public void validateFastBackupResidence(PolicyInfo policy) throws NBSLOpException {
        if (policy == null || policy.attributes == null) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "policy attributes are missing");
        }
        if (policy.attributes instanceof Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.PolicyAttributes
            && ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.PolicyAttributes) policy.attributes).useFastBackup
            && !hasValue(policy.attributes.residence) && !schedulesHaveResidence(policy)) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "accelerator needs a policy or schedule storage");
        }
    }

    /** No lifecycle policy is held here, so a policy never conflicts with one. */
    @Override
    public PolicySLPImpactInfo[] checkConsistencyWithOnePolicy(PolicyInfo policy) {
        return new PolicySLPImpactInfo[0];
    }

    @Override
    public synchronized void validateSnapshotPolicyWithValidationLevel(String policyName, int validationLevel)
        throws NBSLOpException {
        PolicyInfo policy = find(policyName);
        if (policy.attributes == null || (policy.attributes.frozenImage == 0 && !hasValue(policy.attributes.snapshotMethod))) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "policy " + policyName + " is not a snapshot policy");
        }
    }

    @Override
    public synchronized VMVirtualServerCredStatus validateHyperVCredential(String hyperVName) {
        if (hyperVServersWithCredentials.contains(hyperVName.toLowerCase())) {
            return new VMVirtualServerCredStatus("OK");
        }
        return new VMVirtualServerCredStatus("no credentials are configured for " + hyperVName);
    }

    private PolicyInfo find(String policyName) throws NBSLOpException {
        PolicyInfo policy = policyName == null ? null : policies.get(policyName.toLowerCase());
        JsonNode held = policy == null && policyName != null ? heldPolicy(policyName) : null;
        if (held != null) {
            policy = policyInfo(held);
        }
        if (policy == null) {
            throw OpErrors.error(EC_POLICY_NOT_FOUND, "the specified policy does not exist in the configuration database");
        }
        return policy;
    }

    private static boolean isAutoManaged(PolicyInfo policy) {
        return policy.attributes instanceof Symantec.NetBackup.SL.PolicyMgmt.NBU_8_1_2.PolicyAttributes
            && ((Symantec.NetBackup.SL.PolicyMgmt.NBU_8_1_2.PolicyAttributes) policy.attributes).autoManagedType != 0;
    }

    private static boolean hasValue(String s) {
        return s != null && !s.isEmpty() && !NULL_MARKER.equals(s);
    }

    private static boolean schedulesHaveResidence(PolicyInfo policy) {
        return policy.schedules != null && Arrays.stream(policy.schedules).anyMatch(s -> s.copies != null
            && Arrays.stream(s.copies).anyMatch(c -> hasValue(c.residence)));
    }

    /** The policy the database daemon holds under NAME, else null. */
    private static JsonNode heldPolicy(String name) {
        JsonNode held = daemon(328, JSON.createObjectNode().put("qtype", 328).put("policyName", name));
        return held != null && held.has("policyName") ? held : null;
    }

    /**
     * Asks the database daemon REQUEST with the JSON request BODY: its JSON answer, else null (no daemon, or an
     * answer without JSON).
     */
    private static JsonNode daemon(int request, JsonNode body) {
        // Unlike the service layer, which answers from its own server, this stub opens a
        // connection to the database daemon on the local host. Any IOException, such as a refused
        // connection or an answer cut short, gives null here. Callers treat null as "not held":
        // find then reports status 230, and getAllPoliciesEx lists only what is in memory. So a
        // missing daemon cannot be told apart from a policy the daemon does not hold.
        try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), BPDBM_PORT)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            write(out, BPDBM_MAGIC + " " + request + " 0 1");
            read(in);
            write(out, JSON.writeValueAsString(body));
            String answer = read(in);
            return answer.startsWith("JSON ") ? JSON.readTree(answer.substring(5).trim()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    private static String read(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The service layer's view of a policy the database daemon holds (its policy JSON). */
    private static PolicyInfo policyInfo(JsonNode held) {
        JsonNode atts = held.path("policyAttributes");
        Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0.PolicyAttributes attributes =
            new Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0.PolicyAttributes() { };
        try {
            attributes.clientType = PolicyType.fromTypeValue(atts.path("PolicyTypeText").asText().toUpperCase()).getId();
        } catch (RuntimeException e) {
            attributes.clientType = atts.path("client_type").asInt();
        }
        attributes.active = atts.path("active").asInt() == 0;
        attributes.residence = atts.path("residence").path(0).asText(NULL_MARKER);
        attributes.pool = atts.path("pool").path(0).asText(NULL_MARKER);
        attributes.keyword = atts.path("keyword").asText(NULL_MARKER);
        attributes.dataClassificationName = atts.path("data_class").asText(NULL_MARKER);
        attributes.altClientName = atts.path("alt_client_name").asText(NULL_MARKER);
        attributes.snapshotMethod = atts.path("snapshot_method").asText(NULL_MARKER);
        attributes.snapshotMethodArgs = atts.path("snapshot_method_args").asText(NULL_MARKER);
        attributes.hyperVServer = atts.path("hyperv_server").asText(NULL_MARKER);
        attributes.useFastBackup = atts.path("UseAccelerator").asInt() == 1;
        attributes.autoManagedType = atts.path("auto_managed_type").asInt();
        attributes.preferredServers = new String[0];
        attributes.ascAppandAttrs = new String[0];
        attributes.secondarySnapshotMethods = new SecondarySnapshotMethod[0];
        List<PolicyClientInfo> clients = new ArrayList<>();
        held.path("clients").forEach(c -> {
            PolicyClientInfo client = new Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_0.PolicyClientInfo() { };
            client.hostname = c.path("hostname").asText();
            clients.add(client);
        });
        List<ScheduleInfo> schedules = new ArrayList<>();
        held.path("schedule").forEach(s -> {
            ScheduleInfo schedule = new ScheduleInfo() { };
            schedule.name = s.path("label").asText();
            schedule.frequency = s.path("frequency").asInt();
            schedule.calendarBased = s.path("calendar").asInt();
            List<CopyInfo> copies = new ArrayList<>();
            for (int i = 0; i < s.path("residence").size(); i++) {
                CopyInfo copy = new CopyInfo() { };
                copy.residence = s.path("residence").path(i).asText(NULL_MARKER);
                copy.pool = s.path("pool").path(i).asText(NULL_MARKER);
                copy.shareGroup = s.path("share_group").path(i).asText(NULL_MARKER);
                copy.retentionLevel = s.path("retention_level").path(i).asInt();
                copies.add(copy);
            }
            schedule.copies = copies.toArray(new CopyInfo[0]);
            schedule.days = new SchedWindowInfo[0];
            schedules.add(schedule);
        });
        List<String> files = new ArrayList<>();
        held.path("include").forEach(file -> files.add(file.asText()));
        PolicyInfo policy = new Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.PolicyInfo() { };
        policy.name = held.path("policyName").asText();
        policy.attributes = attributes;
        policy.clients = clients.toArray(new PolicyClientInfo[0]);
        policy.schedules = schedules.toArray(new ScheduleInfo[0]);
        policy.fileList = files.toArray(new String[0]);
        return policy;
    }

    /**
     * The rules a policy type has (as com.cyvira.webui.policies.helper.ClassAttributeRuleHelper reads them): its
     * settings (0: cannot be changed, off) and its ranges.
     */
    private static final String[] HELD_SETTINGS = {"y-act", "y-comp", "y-NFS", "y-mnt_pnts", "y-tir", "y-ifrfr",
        "y-encr", "y-blkinc", "y-str", "y-cpr", "y-fi", "y-pfi", "y-pohb", "y-uac", "y-udm", "y-dmt", "y-bmr", "y-grst",
        "y-fscp", "y-usevm", "y-icd", "y-e-src", "y-optimized", "g-vpoolc", "g-stuc", "g-vpools", "g-stus", "g-key",
        "g-freq", "g-pri", "g-mjcls", "g-mjbclnt", "g-schtp", "g-schmpx", "g-ret", "g-syn", "g-pfido", "g-sharegp",
        "g-sharegs", "g-acn"};
    private static final String[] HELD_RANGES = {"r-cnc", "r-freq", "r-pri", "r-mxjobcls", "r-cpint", "r-inact_cp",
        "r-schtp", "r-snc", "r-maxmpx", "r-ret", "r-tir", "r-encr", "r-dmt"};

    /**
     * The rules of what it holds (no rules given): per policy type, every setting that cannot be changed and off,
     * every range empty; no global feature allowed.
     */
    private static PolicyAttributeRules heldRules() {
        Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.GlobalAtts global =
            new Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.GlobalAtts() { };
        global.wizAtts = new WizardAtts() { };
        List<PolicyTypeAttribute> types = new ArrayList<>();
        int highest = Arrays.stream(PolicyType.values()).mapToInt(PolicyType::getId).max().orElse(0);
        for (int type = 0; type <= highest; type++) {
            PolicyTypeAttribute rules = new PolicyTypeAttribute() { };
            rules.policyType = type;
            rules.defAttSeq = new PolicyAttribLong[0];
            rules.rangeAttSeq = Arrays.stream(HELD_RANGES).map(name -> {
                PolicyAttribString range = new PolicyAttribString() { };
                range.name = name;
                range.value = "r-schtp".equals(name) || "r-dmt".equals(name) ? "0" : "0-0:0";
                return range;
            }).toArray(PolicyAttribString[]::new);
            rules.ynAttSeq = Arrays.stream(HELD_SETTINGS).map(name -> {
                PolicyAttribLong setting = new PolicyAttribLong() { };
                setting.name = name;
                return setting;
            }).toArray(PolicyAttribLong[]::new);
            types.add(rules);
        }
        PolicyAttributeRules rules = new PolicyAttributeRules() { };
        rules.globalRules = global;
        rules.policyTypeRules = types.toArray(new PolicyTypeAttribute[0]);
        return rules;
    }

    /** A copy that shares nothing with the original, as the server's own copy would. */
    private static PolicyInfo deepCopy(PolicyInfo source) throws NBSLOpException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(source);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (PolicyInfo) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "policy " + source.name + " cannot be copied: " + e);
        }
    }

    /** Hands out the selected policies a page at a time; an empty page ends the listing. */
    private static final class Pages extends Symantec.NetBackup.SL.InMemoryObject implements PolicyInfoIterator {
        private static final long serialVersionUID = 1L;
        private final List<PolicyInfo> items;
        private final int pageSize;
        private int next;

        Pages(List<PolicyInfo> items, int pageSize) {
            this.items = items;
            this.pageSize = pageSize > 0 ? pageSize : Math.max(items.size(), 1);
        }

        @Override
        public synchronized PolicyInfo[] getNextPage() {
            int end = Math.min(next + pageSize, items.size());
            PolicyInfo[] page = items.subList(next, end).toArray(new PolicyInfo[0]);
            next = end;
            return page;
        }
    }
}
