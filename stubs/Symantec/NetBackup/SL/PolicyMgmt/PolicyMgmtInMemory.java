// Stand-in for the service layer's policy manager (PolicyManager and its query, modifiable and
// control facets): no server is built here. Keeps in memory the policies, policy templates,
// attribute rules, snapshot methods, storage server types and hardware/OS pairs it is given and
// answers from them (no network).
package Symantec.NetBackup.SL.PolicyMgmt;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;
import Symantec.NetBackup.SL.VMServerMgmt.VMVirtualServerCredStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
        if (attributeRules == null) {
            throw OpErrors.notFound("policy attribute rules");
        }
        return attributeRules;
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
        List<PolicyInfo> selected = new ArrayList<>();
        for (PolicyInfo policy : policies.values()) {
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
        PolicyInfo source = find(existingPolicy);
        if (policies.containsKey(newPolicy.toLowerCase())) {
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
