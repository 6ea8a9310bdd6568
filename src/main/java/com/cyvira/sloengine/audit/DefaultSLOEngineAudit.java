/*
 * Builds audit records for SLO engine operations and sends them through the shared
 * SLOEngineAuditPortal. Each public method does the same steps in order. It checks the names that
 * its operation code requires, confirms that auditing is enabled (which connects the portal on
 * first use) and builds a record whose first placeholder is the caller's identity from
 * SLOAuditCtx. It then adds the operation's placeholders and, for some codes, per-field change
 * entries, and sends the record. The auditPortal field is the only mutable state, and audit()
 * relies on isAuditingEnabled having set it first.
 */
package com.cyvira.sloengine.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.CloudProviderType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.policymanagement.PolicyJsonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class implements audit fields.
 */
@Component
public class DefaultSLOEngineAudit implements SLOEngineAudit {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSLOEngineAudit.class);

    /**
     * Stays null until initializeAuditPortal runs. audit() dereferences it without a check, so
     * every path must call isAuditingEnabled before audit.
     */
    SLOEngineAuditPortal auditPortal;
    /**
     * Supplies the current user's identity for each record. Its lookup throws
     * IllegalArgumentException when the principal is empty or not in domain:user:type form.
     */
    @Autowired
    private SLOAuditCtx sloAuditCtx;

    /**
     * on-demand connecting while auditing
     *
     * @throws AuditConnectException
     */
    public void initializeAuditPortal()
            throws AuditConnectException {
        // Once the field holds the portal, later calls skip getInstance, so its connection check
        // is not repeated for this instance.
        if (auditPortal == null) {
            auditPortal = SLOEngineAuditPortal.getInstance(); // connects to the audit service if needed
        }
    }

    /**
     * @param useCache whether a cached value may be used
     * @return true if auditing is enabled, else false
     * @throws AuditConnectException
     */
    boolean isAuditingEnabled(boolean useCache) throws AuditConnectException {
        // Sets auditPortal as a side effect, which is why every public audit method calls this
        // before building and sending a record.
        initializeAuditPortal();
        return auditPortal.isAuditingEnabled(useCache);
    }

    void audit(WAuditRecord war) throws AuditConnectException, AuditFailedException {
        auditPortal.audit(war);
    }

    /**
     * Returns false only when the code is in the listed group and sloName is null; every other
     * code passes. For example, 2104 with a null name gives false, while 2108 with a null name
     * gives true.
     */
    private boolean validSlo(int operation, String sloName) {
        switch (operation) {
            case 2101:
            case 2102:
            case 2103:
            case 2104:
            case 2105:
            case 2106:
            case 2107:
            case 2109:
                // A non-null name falls through into default and returns true.
                if (sloName == null)
                    return false;
            default:
                return true;
        }
    }

    /**
     * Works like validSlo but for the subscription id. For example, 2118 with a null id gives
     * false, while 2124 with a null id gives true, so callers of unlisted codes may pass null.
     */
    private boolean validSub(int operation, String subName) {
        switch (operation) {
            case 2107:
            case 2109:
            case 2110:
            case 2111:
            case 2118:
            case 2119:
            case 2120:
            case 2121:
            case 2122:
            case 2130:
                if (subName == null)
                    return false;
            default:
                return true;
        }
    }

    /**
     * The identity placeholder "user@domain" is added here, so any placeholders added by the
     * caller come after it.
     */
    WAuditRecord buildAuditRecordWithUser() {
        AuditUserIdentity userIdentity = sloAuditCtx.getAuditIdentity();
        WAuditRecord war = new WAuditRecord();
        war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
        war.addPlaceholder(userIdentity.getUserName() + "@" + userIdentity.getDomainName());
        return war;
    }

    /**
     * Treats an empty string as an absent value, so callers must pass "" rather than null, because
     * isEmpty is called on both. For example, "gold" to "silver" records an update, "" to "gold"
     * records a create flagged true, and "gold" to "" records a create flagged false. Equal
     * values, or both empty, add nothing.
     */
    private void addStringToWar(WAuditRecord war, String umiName, String oldStr, String newStr) {

        // Variation where the original name is not blank and name provided to upsert is not blank and different from the original
        // It should be noted that the empty string is still implicitly used internally as null
        if (!oldStr.isEmpty() && !newStr.isEmpty() && !oldStr.equals(newStr))
            war.nvtUpdateString(umiName, oldStr, newStr); // an update operation
        else if (oldStr.isEmpty() && !newStr.isEmpty()) // a create operation
            war.nvtCreateString(umiName, newStr, true);
        else if (!oldStr.isEmpty() && newStr.isEmpty()) // a delete request, this operation required if any field should go to blanks
            war.nvtCreateString(umiName, oldStr, false);
    }

    /**
     * A null oldSlo or newSlo stands for the side that does not exist, so create and delete both
     * flow through the same per-field comparison. Each field is reduced to a string, or "" when
     * absent, before addStringToWar decides the entry type.
     */
    private void auditCUDOperation(WAuditRecord war, SLO oldSlo, SLO newSlo, List<String> oldSlpNames, List<String> newSlpNames) {
        // name
        addStringToWar(war, "__UMI__2112",
                oldSlo != null && !oldSlo.getName().isEmpty() ? oldSlo.getName() : "",
                newSlo != null && !newSlo.getName().isEmpty() ? newSlo.getName() : "");
        // description
        addStringToWar(war, "__UMI__2113",
                oldSlo != null && !oldSlo.getDescription().isEmpty() ? oldSlo.getDescription() : "",
                newSlo != null && !newSlo.getDescription().isEmpty() ? newSlo.getDescription() : "");
        // id
        addStringToWar(war, "__UMI__2114",
                oldSlo != null && !oldSlo.getId().isEmpty() ? oldSlo.getId() : "",
                newSlo != null && !newSlo.getId().isEmpty() ? newSlo.getId() : "");
        // isSnapshotStorageOnly
        if ((null != newSlo && newSlo.getSloVersion() <= SloConstants.LASSEN_VERSION)
                || (null == newSlo && null != oldSlo && oldSlo.getSloVersion() <= SloConstants.LASSEN_VERSION)) {
            // Runs only when the governing version is at most LASSEN_VERSION; newSlo's version
            // decides if present, else oldSlo's. An unset flag maps to "", so a flag that becomes
            // unset is recorded like a deletion.
            addStringToWar(war, "__UMI__2115",
                    oldSlo != null && oldSlo.hasIsSnapshotStorageOnly() ?
                            oldSlo.getIsSnapshotStorageOnly() ? "Yes " : "No" :
                            "",
                    newSlo != null && newSlo.hasIsSnapshotStorageOnly() ?
                            newSlo.getIsSnapshotStorageOnly() ? "Yes " : "No" :
                            "");
        }
        // policyName
        addStringToWar(war, "__UMI__2126",
                oldSlo != null && !oldSlo.getSloPolicyMapping().getPolicyName().isEmpty() ? oldSlo.getSloPolicyMapping().getPolicyName() : "",
                newSlo != null && !newSlo.getSloPolicyMapping().getPolicyName().isEmpty() ? newSlo.getSloPolicyMapping().getPolicyName() :
                        "");
        // workload type
        addStringToWar(war, "__UMI__2127",
                oldSlo != null && oldSlo.getWorkloadType() != null && !oldSlo.getWorkloadType().isEmpty() ? oldSlo.getWorkloadType() : "",
                newSlo != null && newSlo.getWorkloadType() != null && !newSlo.getWorkloadType().isEmpty() ? newSlo.getWorkloadType() : "");
        // cloud provider
        if ((newSlo != null && WorkloadType.fromName(newSlo.getWorkloadType()) == WorkloadType.CLOUD) ||
                (oldSlo != null && WorkloadType.fromName(oldSlo.getWorkloadType()) == WorkloadType.CLOUD)) {
            // Reached only when either side has the CLOUD workload type. The provider is read from
            // each side's policy JSON, and a null result becomes "".
            CloudProviderType newCloudProviderType = null;
            CloudProviderType oldCloudProviderType = null;
            if (oldSlo != null) {
                oldCloudProviderType = PolicyJsonUtil.getCloudProvider(oldSlo.getPolicyJson());
            }
            if (newSlo != null) {
                newCloudProviderType = PolicyJsonUtil.getCloudProvider(newSlo.getPolicyJson());
            }
            addStringToWar(war, "__UMI__2131",
                    oldCloudProviderType != null ? oldCloudProviderType.name() : "",
                    newCloudProviderType != null ? newCloudProviderType.name() : "");
        }
        // slp names
        if (oldSlpNames != null || newSlpNames != null) {
            // Skipped only when both lists are null; an empty list still runs through the union,
            // which is then empty.
            auditSlpNames(war, oldSlpNames, newSlpNames);
        }
    }

    /**
     * Compares the two lists as sets of names. For example, old [a, b] and new [b, c] give a
     * delete entry for a, a create entry for c and nothing for b. Duplicates collapse, and entries
     * follow HashSet iteration order, not list order.
     */
    private void auditSlpNames(WAuditRecord war, List<String> oldSlpNames, List<String> newSlpNames) {
        Set<String> slpNameSet = new HashSet<>();
        if (oldSlpNames != null) {
            // The stream copy leaves the caller's list untouched; only membership matters
            // afterwards.
            slpNameSet.addAll(oldSlpNames.stream().collect(Collectors.toList()));
        }
        if (newSlpNames != null) {
            slpNameSet.addAll(newSlpNames.stream().collect(Collectors.toList()));
        }
        List<String> uniqueSlpNames = new ArrayList<>(slpNameSet);

        for (String slpName : uniqueSlpNames) {
            addStringToWar(war, "__UMI__2129",
                    oldSlpNames != null && oldSlpNames.contains(slpName) ? slpName : "",
                    newSlpNames != null && newSlpNames.contains(slpName) ? slpName : "");
        }
    }

    /**
     * The name checks run before the auditing check, so a missing required name is rejected even
     * when auditing is off. When auditing is disabled, the method throws AuditFailedException
     * instead of skipping silently.
     */
    @Override
    public void auditSLOEngineOperation(ServiceContext ctx, int operation, SLO oldSlo, SLO newSlo, String sloName, String subscriptionId, List<String> oldSlpNames, List<String> newSlpNames) throws AuditConnectException, AuditFailedException {
        if (!validSlo(operation, sloName))
            throw new IllegalArgumentException("Audit operation missing required sloName field");
        if (!validSub(operation, subscriptionId))
            throw new IllegalArgumentException("Audit operation missing required subscriptionId field");
        if (isAuditingEnabled(true)) {
            WAuditRecord war = buildAuditRecordWithUser();
            if (null != war) {
                war.setMessageId(operation);
                // The placeholder order depends on the code. Most subscription codes put
                // subscriptionId before sloName, while 2122 reverses them. An unlisted code throws
                // here, after the record is built but before anything is sent.
                switch (operation) {
                    case 2101:
                    case 2102:
                    case 2103:
                    case 2104:
                    case 2105:
                    case 2106:
                    case 2108:
                    case 2123:
                        war.addPlaceholder(sloName);
                        break;
                    case 2107:
                    case 2109:
                    case 2110:
                    case 2111:
                    case 2120:
                    case 2121:
                    case 2130:
                        war.addPlaceholder(subscriptionId);
                        war.addPlaceholder(sloName);
                        break;
                    case 2122:
                        war.addPlaceholder(sloName);
                        war.addPlaceholder(subscriptionId);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown operation: " + operation);
                }
                // Only 2101, 2103 and 2105 carry per-field change details; the other accepted
                // codes record just their placeholders.
                switch (operation) {
                    case 2101:
                    case 2103:
                    case 2105:
                        auditCUDOperation(war, oldSlo, newSlo, oldSlpNames, newSlpNames);
                        break;
                    default:
                        break;
                }
                // Uses the portal that isAuditingEnabled set earlier in this call.
                audit(war);
            } else
                LOGGER.debug("Audit operation failed to populate user information for request.");
        } else // audit is disabled
            throw new AuditFailedException(operation, "Audit is disabled, unable to audit Protection Plan operation.");
    }

    /**
     * Requires both policyName and publishedSlo before doing anything else. Then, as in the other
     * methods, a disabled audit service raises AuditFailedException.
     */
    @Override
    public void auditSloFromPolicyOperation(ServiceContext ctx, int operation, String policyName, SLO publishedSlo, List<String> sloSlpNames) throws AuditConnectException, AuditFailedException {
        if (null != policyName && null != publishedSlo)
            if (isAuditingEnabled(true)) {
                WAuditRecord war = buildAuditRecordWithUser();
                if (null != war) {
                    war.setMessageId(operation);
                    switch (operation) {
                        // Passes null for the old SLO and old policy names, so every populated
                        // field of publishedSlo and each of sloSlpNames is recorded as a create.
                        case 2116:
                            war.addPlaceholder(policyName);
                            war.addPlaceholder(publishedSlo.getName());
                            // audit everything that was created in this operation
                            auditCUDOperation(war, null, publishedSlo, null, sloSlpNames);
                            break;
                        // Records only the policy name after the identity, with no field details.
                        case 2117:
                            war.addPlaceholder(policyName);
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown operation: " + operation);
                    }
                    audit(war);
                } else
                    LOGGER.debug("Audit operation failed to populate user information for request.");
            } else // audit is disabled
                throw new AuditFailedException(operation, "Audit is disabled, unable to audit Protection Plan operation.");
        else
            throw new IllegalArgumentException("Audit operation missing required fields: policyName and published slo");
    }

    /**
     * The checks run in order: non-null policyName and sloName, then the subscription id, then
     * whether auditing is enabled. The subscription id is required only for 2118 and 2119, because
     * validSub does not list 2124 or 2125.
     */
    @Override
    public void auditUpdatePolicyOperation(ServiceContext ctx, int operation, String policyName, String subscriptionId, String sloName) throws AuditConnectException, AuditFailedException {
        if (null != policyName && null != sloName)
            if (validSub(operation, subscriptionId)) {
                if (isAuditingEnabled(true)) {
                    WAuditRecord war = buildAuditRecordWithUser();
                    if (null != war) {
                        war.setMessageId(operation);
                        switch (operation) {
                            // Adds placeholders in the order policy, subscription, SLO.
                            case 2118:
                            case 2119:
                                war.addPlaceholder(policyName);
                                war.addPlaceholder(subscriptionId);
                                war.addPlaceholder(sloName);
                                break;
                            // Omits the subscription id, so a null one is acceptable for these
                            // codes.
                            case 2124:
                            case 2125:
                                war.addPlaceholder(policyName);
                                war.addPlaceholder(sloName);
                                break;
                            default:
                                throw new IllegalArgumentException("Unknown operation: " + operation);
                        }
                        // Sends the record only after the switch has accepted the code.
                        audit(war);
                    } else
                        LOGGER.debug("Audit operation failed to populate user information for request.");
                } else // audit is disabled
                    throw new AuditFailedException(operation, "Audit is disabled, unable to audit Protection Plan operation.");
            } else
                throw new IllegalArgumentException("Audit operation missing required subscriptionId field");
        else
            throw new IllegalArgumentException("Audit operation missing required field(s): policyName or sloName");
    }
}
