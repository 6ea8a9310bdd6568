/*
 * Writes one audit record per resource-limit entity, for deletes and for inserts or updates, and
 * sends each one through the portal bean named "ResourceLimitAuditPortal". Each method reads the
 * current principal and principal type once, then loops over the entities. Any exception is logged
 * and not rethrown, so an auditing failure never reaches the caller. Inserts are compared against
 * a map of previous limits by id. An unchanged value is skipped, a changed value produces an
 * update record with old and new values, and an unknown id produces a create record.
 */
package com.cyvira.config.resourcelimit.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;
import com.cyvira.config.resourcelimit.model.ResourceLimitId;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Implementation of ResourceLimitAudit methods
 */
@Component
public class ResourceLimitAuditImpl implements ResourceLimitAudit {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ResourceLimitAuditImpl.class);
    /**
     * One static builder is shared by every call and every record.
     */
    private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * The qualifier selects the portal registered under that component name, which is the Config
     * portal subclass.
     */
    @Autowired
    @Qualifier("ResourceLimitAuditPortal")
    WebAuditPortal auditPortal;

    @Override
    public void auditResourceLimitDeleteOperation(Set<ResourceLimitEntity> removedEntries) {
        // The catch sits outside the loop, so an exception on one entity also drops the records
        // for every entity after it in the same call.
        try {
            String originatorId = authorizationSubjectManager.getPrincipal();
            PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
            for (ResourceLimitEntity entity : removedEntries) {
                ResourceLimitId id = entity.getId();
                // Delete records use code 722 with granular value, resource type and workload type
                // as placeholders.
                WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(
                        originatorId,
                        principalType,
                        722,
                        new String[]{id.getGranularValue(), id.getResourceType(), id.getWorkloadType()});
                // Records the removed limit value with the flag false. Creates at the insert path
                // pass true instead.
                war.nvtCreateNum(
                        "__UMI__723",
                        entity.getLimitValue(),
                        false);
                auditPortal.auditConfigRecord(war);
            }
        }
        catch (Exception e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }

    @Override
    public void auditResourceLimitInsertOperation(
            Map<ResourceLimitId, Integer> oldEntries,
            Set<ResourceLimitEntity> updatedEntries) {
        try {
            String originatorId = authorizationSubjectManager.getPrincipal();
            PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
            for (ResourceLimitEntity entity : updatedEntries) {
                ResourceLimitId id = entity.getId();
                WAuditRecord war;
                // Lookup is keyed by the entity's id. Ids absent from oldEntries fall through to
                // the create branch.
                if (oldEntries.containsKey(id)) {
                    int previousLimit = oldEntries.get(id);
                    // For example, a previous limit of 10 and a new limit of 10 skips this entity
                    // entirely, while 10 and 20 builds an update record.
                    if (previousLimit == entity.getLimitValue()) {
                        LOGGER.debug("Resource limit values have not been modified for resource type: " +
                                id.getResourceType() + "|" + id.getGranularValue());
                        LOGGER.debug("Skipping auditing for this record.");
                        continue;
                    }
                    else if (StringUtils.isBlank(id.getGranularValue())) {
                        war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(
                                originatorId,
                                principalType,
                                720,
                                new String[]{id.getResourceType(), id.getWorkloadType()}
                        );
                    }
                    else {
                        war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(
                                originatorId,
                                principalType,
                                721,
                                new String[]{id.getGranularValue(), id.getResourceType(), id.getWorkloadType()}
                        );
                    }
                    // Both update branches record the transition from previous to new value under
                    // the same key.
                    war.nvtUpdateNum("__UMI__723", previousLimit , entity.getLimitValue());
                }
                else {
                    // A new id uses code 719 with all three placeholders, even when the granular
                    // value is blank.
                    war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(
                            originatorId,
                            principalType,
                            719,
                            new String[]{id.getGranularValue(), id.getResourceType(), id.getWorkloadType()}
                    );
                    war.nvtCreateNum("__UMI__723", entity.getLimitValue(), true);
                }
                // Each record is sent on its own as soon as it is built, not batched.
                auditPortal.auditConfigRecord(war);
            }
        }
        catch (Exception e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }
}
