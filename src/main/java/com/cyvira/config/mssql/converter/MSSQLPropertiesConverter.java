/*
 * Maps MSSQL persistence models and property objects into the DTOs that the REST layer returns,
 * using static methods only, so the Spring component annotation brings no shared state. The
 * instance, replica, availability group and instance group conversions copy identifying fields,
 * turn any attached policies into name-only policy DTOs plus a related link, and, for instances
 * and replicas, derive a registration state. The filegroup, database and database file conversions
 * assign a fresh random UUID as the DTO id and translate coded type and access values into enums.
 */
package com.cyvira.config.mssql.converter;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.config.mssql.dto.MSSQLAvailabilityGroupDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseFileDto;
import com.cyvira.config.mssql.dto.MSSQLFilegroupDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceGroupDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceGroupRelationshipDataDto;
import com.cyvira.config.mssql.model.MssqlAvailabilityGroup;
import com.cyvira.config.mssql.model.MssqlAvailabilityGroupReplica;
import com.cyvira.config.mssql.model.MssqlInstance;
import com.cyvira.config.mssql.model.MssqlInstanceGroup;
import com.cyvira.config.oracle.dto.PolicyNameDto;
import com.cyvira.nbars.mssql.MSSQLDatabaseFileProperties;
import com.cyvira.nbars.mssql.MSSQLDatabaseProperties;
import com.cyvira.nbars.mssql.MSSQLFilegroupProperties;
import com.cyvira.nbenums.domain.enums.AccessType;
import com.cyvira.nbenums.domain.enums.FileGroupType;
import com.cyvira.nbenums.domain.enums.InstanceState;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@Component
public class MSSQLPropertiesConverter {
    /**
     * Copies the instance fields, then fills the group relationship and group link only when a
     * group is attached; otherwise the DTO's group is set to null. The group key is narrowed with
     * intValue for both the relationship id and the link path.
     */
    public static MSSQLInstanceDto convert(MssqlInstance instance) {
        MSSQLInstanceDto instanceDto = new MSSQLInstanceDto();
        MSSQLInstanceGroupRelationshipDataDto instanceGroup = null;

        instanceDto.setInstanceID(instance.getInstanceId());
        instanceDto.setInstanceName(instance.getInstanceName());
        instanceDto.setHostName(instance.getHostName());
        instanceDto.setClusterType(instance.getClusterType());
        instanceDto.setRegisteredTimeUTC(instance.getRegisteredTimeUTC());
        instanceDto.setProviderGeneratedId(instance.getProviderGeneratedId());
        if (instance.getMssqlInstanceGroup() != null) {
            instanceGroup = new MSSQLInstanceGroupRelationshipDataDto();
            instanceGroup.setInstanceGroupId(instance.getMssqlInstanceGroup().getScInstanceGroupKey().intValue());
            instanceGroup.setInstanceGroupName(instance.getMssqlInstanceGroup().getInstanceGroupName());
            // Example: group key 7 gives the href /config/workloads/mssql/instance-groups/7 under
            // "related", a relative path that is not built from the servlet mapping the way the
            // policy link is.
            instanceDto.setInstanceGroupRelationshipLinks(getInstanceGroupLink(Integer.toString(instance.getMssqlInstanceGroup().getScInstanceGroupKey().intValue())));
        }

        // Policy names and the policy link are set together and only when at least one policy
        // exists; with none, both keep the DTO's own values.
        if(!instance.getPolicyDetails().isEmpty()){
            List<PolicyNameDto> policies = new ArrayList<>();
            for(int i=0; i<instance.getPolicyDetails().size(); i++)
            {
                PolicyNameDto policy = new PolicyNameDto();
                policy.setName(instance.getPolicyDetails().get(i).getPolicyName());
                policies.add(policy);
            }
            instanceDto.setPolicyDtos(policies);
            instanceDto.setPolicyLink(getPolicyLink());
        }

        instanceDto.setMssqlInstanceGroup(instanceGroup);

        // State comes from the same registration time copied above.
        instanceDto.setState(getInstanceState(instance.getRegisteredTimeUTC(), instance.getIgnoreUntil()));

        return instanceDto;
    }

    /**
     * Maps a replica to the same instance DTO type but copies fewer fields: no provider-generated
     * id, instance group or policies are set.
     */
    public static MSSQLInstanceDto convert(MssqlAvailabilityGroupReplica agReplica) {
        MSSQLInstanceDto instanceDto = new MSSQLInstanceDto();

        instanceDto.setInstanceID(agReplica.getInstanceId());
        instanceDto.setInstanceName(agReplica.getInstanceName());
        instanceDto.setHostName(agReplica.getHostName());
        instanceDto.setClusterType(agReplica.getClusterType());
        instanceDto.setRegisteredTimeUTC(agReplica.getRegisteredTimeUTC());
        instanceDto.setState(getInstanceState(agReplica.getRegisteredTimeUTC(), agReplica.getIgnoreUntil()));
        return instanceDto;
    }

    /**
     * Returns UNREGISTERED when the registration time is at or before the epoch, otherwise
     * INACTIVE when ignoreUntil is positive, otherwise ACTIVE. Example: registered at 0 ms gives
     * UNREGISTERED whatever ignoreUntil is, as does a null registration time. ignoreUntil may not
     * be null, since it is unboxed.
     */
    private static InstanceState getInstanceState(java.util.Date registeredDateTime, Long ignoreUntil) {
        // Milliseconds are truncated to whole seconds, so a registration up to 999 ms after the
        // epoch also yields 0 and UNREGISTERED.
        Long epoch = registeredDateTime == null ? 0L : java.time.Instant.ofEpochMilli(registeredDateTime.getTime()).getEpochSecond();
        if(epoch > 0) {
            if(ignoreUntil > 0){
                return InstanceState.INACTIVE;
            }
            else return InstanceState.ACTIVE;
        }
        return InstanceState.UNREGISTERED;
    }

    /**
     * Builds an absolute href from the current servlet mapping, so it needs a request bound to the
     * current thread; each call creates a new Links map with one "related" entry.
     */
    private static Links getPolicyLink() {
        Map<String, Link> policyLinkMap = new HashMap<>();
        policyLinkMap.put("related", new Link(ServletUriComponentsBuilder.fromCurrentServletMapping().path("/config/policies").build().toUri().toString()));
        return new Links(policyLinkMap);
    }

    private static Links getInstanceGroupLink(String instanceGroupId) {
        Map<String, Link> instanceGroupLinkMap = new HashMap<>();
        instanceGroupLinkMap.put("related", new Link("/config/workloads/mssql/instance-groups/" + instanceGroupId));
        return new Links(instanceGroupLinkMap);
    }

    /**
     * Copies both the row id and the availability group id, then adds policy names and the link
     * under the same rule as for instances.
     */
    public static MSSQLAvailabilityGroupDto convert(MssqlAvailabilityGroup ag) {
        MSSQLAvailabilityGroupDto agDto = new MSSQLAvailabilityGroupDto();

        agDto.setAgName(ag.getAvailabilityGroupName());
        agDto.setAgId(ag.getAvailabilityGroupId());
        agDto.setId(ag.getId());
        agDto.setCluster(ag.getClusterName());

        if(!ag.getPolicyDetails().isEmpty()){
            List<PolicyNameDto> policies = new ArrayList<>();
            for(int i=0; i<ag.getPolicyDetails().size(); i++)
            {
                PolicyNameDto policy = new PolicyNameDto();
                policy.setName(ag.getPolicyDetails().get(i).getPolicyName());
                policies.add(policy);
            }
            agDto.setPolicyDtos(policies);
            agDto.setPolicyLink(getPolicyLink());
        }
        return agDto;
    }

    /**
     * Keys are copied without narrowing, unlike the instance conversion, and policies are read
     * from getPolicies rather than getPolicyDetails.
     */
    public static MSSQLInstanceGroupDto convert(MssqlInstanceGroup instanceGroupProps) {
        MSSQLInstanceGroupDto instanceGroupDto = new MSSQLInstanceGroupDto();
        instanceGroupDto.setInstanceGroupID(instanceGroupProps.getScInstanceGroupKey());
        instanceGroupDto.setInstanceGroupName(instanceGroupProps.getInstanceGroupName());
        instanceGroupDto.setInstanceGroupCredentialID(instanceGroupProps.getScCredentialKey());

        if(!instanceGroupProps.getPolicies().isEmpty()){
            List<PolicyNameDto> policies = new ArrayList<>();
            for(int i=0; i<instanceGroupProps.getPolicies().size(); i++)
            {
                PolicyNameDto policy = new PolicyNameDto();
                policy.setName(instanceGroupProps.getPolicies().get(i).getPolicyName());
                policies.add(policy);
            }
            instanceGroupDto.setPolicyDtos(policies);
            instanceGroupDto.setPolicyLink(getPolicyLink());
        }
        return instanceGroupDto;
    }

    public static MSSQLFilegroupDto convert(MSSQLFilegroupProperties filegroup) {
        MSSQLFilegroupDto filegroupDto = new MSSQLFilegroupDto();

        // A new random UUID on every call means the same filegroup gets a different id on each
        // request, so the id cannot be used to find it again.
        filegroupDto.setFilegroupId(UUID.randomUUID().toString());
        filegroupDto.setFilegroupName(filegroup.getFilegroupName());
        filegroupDto.setDbName(filegroup.getDbName());
        filegroupDto.setFilegroupType(getFileGroupType(filegroup.getType()));
        // Example: a size of 512 becomes the string "512 MB"; no unit conversion is done.
        filegroupDto.setSize(filegroup.getSize() + " MB");
        filegroupDto.setAccessType(getAccessType(filegroup.getAccessType()));

        return filegroupDto;
    }

    /**
     * Parses the code as a decimal int and returns READONLY only when it equals that enum's id;
     * any other number maps to READWRITE, and a null or non-numeric code throws
     * NumberFormatException.
     */
    private static AccessType getAccessType(String access) {
        if(AccessType.READONLY.getId() == Integer.parseInt(access)) {
            return AccessType.READONLY;
        }
        return AccessType.READWRITE;
    }

    /**
     * An unlisted code falls to UNKNOWN, while a null code throws NullPointerException, because a
     * switch on a String dereferences it.
     */
    private static FileGroupType getFileGroupType(String type) {
        switch (type) {
            case "FG":
                return FileGroupType.ROWS;
            case "FD":
                return FileGroupType.FILESTREAM;
            case "FX":
                return FileGroupType.MEMORYOPTIMIZED;

            default:
                return FileGroupType.UNKNOWN;
        }
    }

    /**
     * Only the name is carried over, and the id is again a random UUID.
     */
    public static MSSQLDatabaseDto convert(MSSQLDatabaseProperties db) {
        MSSQLDatabaseDto databaseDto = new MSSQLDatabaseDto();

        databaseDto.setDbId(UUID.randomUUID().toString());
        databaseDto.setDbName(db.getDbName());

        return databaseDto;
    }

    public static MSSQLDatabaseFileDto convert(MSSQLDatabaseFileProperties databaseFile) {
        MSSQLDatabaseFileDto databaseFileDto = new MSSQLDatabaseFileDto();

        // Random id as with filegroups, and the size gets the same " MB" suffix; the state is
        // copied unchanged and only the access code is decoded.
        databaseFileDto.setDatabaseFileId(UUID.randomUUID().toString());
        databaseFileDto.setDatabaseFileName(databaseFile.getDatabaseFileName());
        databaseFileDto.setDbName(databaseFile.getDbName());
        databaseFileDto.setPhysicalName(databaseFile.getPhysicalName());
        databaseFileDto.setSize(databaseFile.getSize() + " MB");
        databaseFileDto.setState(databaseFile.getState());
        databaseFileDto.setAccessType(getAccessType(databaseFile.getAccessType()));

        return databaseFileDto;
    }
}
