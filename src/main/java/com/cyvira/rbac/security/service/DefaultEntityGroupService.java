/*
 * Manages object groups, here called entity groups, through EntityGroupStore: listing them,
 * fetching by id or name, and creating, updating and deleting them. Each public method runs in a
 * transaction because of the class-level annotation. Incoming DTOs are validated and then
 * converted by convertToEntityGroup, which also compiles each member's textual criterion into a
 * JSON filter chosen by its object type and stores the serialized JSON on the member.
 * Name-uniqueness checks and the store writes they guard run inside synchronized private helpers,
 * and each successful create, update and delete publishes an audit event.
 */
package com.cyvira.rbac.security.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.auditing.client.event.based.events.CreateAuditEvent;
import com.cyvira.auditing.client.event.based.events.DeleteAuditEvent;
import com.cyvira.auditing.client.event.based.events.UpdateAuditEvent;
import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.JsonQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.rbac.converter.Converter;
import com.cyvira.rbac.dto.EntityGroupDto;
import com.cyvira.rbac.security.exception.AccessRuleDataIntegrityException;
import com.cyvira.rbac.security.exception.EntityAlreadyExistsException;
import com.cyvira.rbac.security.exception.InvalidFilterCriteriaException;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.rbac.security.exception.ObjectGroupCriteriaTooLargeException;
import com.cyvira.security.rbac.dao.EntityGroupStore;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.exception.DataAccessException;
import com.cyvira.security.rbac.model.EntityGroup;
import com.cyvira.security.rbac.model.EntityGroupMember;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * RBAC service implementation
 */
@Service
@Transactional
public class DefaultEntityGroupService implements EntityGroupService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultEntityGroupService.class);

    @Autowired
    EntityGroupStore entityGroupStore;

    @Autowired
    private Converter converter;
    /**
     * Both query filter fields share a type; with several beans of that type, Spring falls back to
     * matching by field name, so renaming either field can change which bean is injected.
     */
    @Autowired
    private JsonQueryFilter rbacJsonQueryFilter;

    @Autowired
    private JsonQueryFilter assetDbRbacJsonQueryFilter;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * Used only to turn criterion JSON nodes into strings for storage and the size check.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<EntityGroupDto> getAllEntityGroups() {
        // Collected into a HashSet, so the store's order is not kept and DTOs equal under
        // EntityGroupDto.equals collapse to one.
        Set<EntityGroupDto> objectGroupDtos = new HashSet<>();
        for (EntityGroup entityGroup : entityGroupStore.getEntityGroups()) {
            objectGroupDtos.add(convertEntityGroupToDto(entityGroup));
        }

        return objectGroupDtos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EntityGroupDto getEntityGroupById(Integer objectGroupId) {
        // A null id is a bad request and an unknown id raises NoEntityFoundException, so this
        // method never returns null for a missing group.
        if (objectGroupId == null) {
            LOGGER.error("object group id cannot be null");
            throw new BadRequestException();
        }

        EntityGroup entityGroup = entityGroupStore.getEntityGroupById(objectGroupId);
        if (entityGroup == null) {
            LOGGER.error("object group not found with id: " + objectGroupId);
            throw new NoEntityFoundException();
        }

        return convertEntityGroupToDto(entityGroup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EntityGroupDto getEntityGroupByName(String objectGroupName) {
        // Empty and null names are both rejected before the store is queried.
        if (objectGroupName == null || objectGroupName.isEmpty()) {
            LOGGER.error("object group name cannot be null or empty");
            throw new BadRequestException("rbac.error.objectgroup.name.Required");
        }

        EntityGroup entityGroup = entityGroupStore.getEntityGroupByName(objectGroupName);
        if (entityGroup == null) {
            LOGGER.error("object group not found with name" + objectGroupName);
            throw new NoEntityFoundException();
        }

        return convertEntityGroupToDto(entityGroup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EntityGroupDto createObjectGroup(EntityGroupDto objectGroupDto) {
        // Checks run in order: no client-supplied id, not flagged as system defined, then a
        // non-empty name; the first failure wins.
        if (objectGroupDto.getObjectGroupId() != null) {
            LOGGER.error("Cannot specify the id on create object group");
            throw new BadRequestException("id", new LocalizableMessage("common.error.NotAllowedOnCreate"));
        }

        if (objectGroupDto.getIsSystemDefined()) {
            LOGGER.error("cannot create a system defined object group");
            throw new BadRequestException("isSystemDefined", new LocalizableMessage("rbac.error.isSystemDefined.IsSystemDefinedNotAllowed"));
        }

        if (objectGroupDto.getName() == null || objectGroupDto.getName().isEmpty()) {
            throw new BadRequestException("name", new LocalizableMessage("common.error.IsRequired"));
        }

        // Criteria are compiled and size-checked during conversion, and name uniqueness inside
        // createEntityGroup, so a bad criterion or a taken name fails before anything is written.
        createEntityGroup(convertToEntityGroup(objectGroupDto));

        // The group is read back by name so that the returned DTO and the audit event reflect the
        // stored record, not the request.
        EntityGroup createdObjectGroup = entityGroupStore.getEntityGroupByName(objectGroupDto.getName());

        EntityGroupDto createdObjectGroupDto = convertEntityGroupToDto(createdObjectGroup);
        eventPublisher.publishEvent(new CreateAuditEvent(createdObjectGroupDto));
        return createdObjectGroupDto;
    }

    /**
     * synchronized keeps the case-insensitive name check and the insert together for callers of
     * this object, so two concurrent creates of, say, Sales and SALES through it cannot both pass
     * the check.
     */
    private synchronized void createEntityGroup(EntityGroup objectGroup) {
        if (entityGroupStore.entityGroupNameExistsIgnoreCase(objectGroup.getObjectGroupName())) {
            LOGGER.error("object group already exists with name: " + objectGroup.getObjectGroupName());
            throw new EntityAlreadyExistsException("name", new LocalizableMessage("common.error.AlreadyExists"));
        }

        entityGroupStore.createEntityGroup(objectGroup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteEntityGroup(EntityGroupDto entityGroupDto) throws AccessRuleDataIntegrityException {
        // The lookup is by name, not id. A missing group leads to NoEntityFoundException.
        EntityGroup entityGroup = entityGroupStore.getEntityGroupByName(entityGroupDto.getName());
        if (entityGroup == null) {
            LOGGER.error("object group not found with name: " + entityGroupDto.getName());
            throw new NoEntityFoundException();
        }

        // Restricted groups are refused first, then groups that any access rule still references,
        // with AccessRuleDataIntegrityException.
        if (entityGroup.isRestricted()) {
            LOGGER.error("cannot delete a system defined object group with name: " + entityGroupDto.getName());
            throw new ForbiddenRequestException("rbac.error.systemdefined.DeleteNotAllowed");
        }

        if (entityGroup.getAccessRules() != null && !entityGroup.getAccessRules().isEmpty()) {
            LOGGER.info("Cannot delete an object group that is configured for access-rules");
            throw new AccessRuleDataIntegrityException();
        }
        // Store failures become UnrecoverableSystemException. The audit event below is built from
        // the caller's DTO and is published only after a successful delete.
        try {
            entityGroupStore.deleteEntityGroup(entityGroup);
        } catch (DataAccessException e) {
            LOGGER.error("System error on deleting an object group: ", e);
            throw new UnrecoverableSystemException("common.error.DatabaseError");
        }
        eventPublisher.publishEvent(new DeleteAuditEvent(entityGroupDto));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateEntityGroup(Integer id, EntityGroupDto entityGroupDto) {
        // Validate.notNull throws NullPointerException with the given message when its argument is
        // null.
        Validate.notNull(id, "Entity Group Id is required.");

        Validate.notNull(entityGroupDto, "Entity Group is required.");

        if (entityGroupDto.getIsSystemDefined()) {
            LOGGER.error("cannot update a system defined object group");
            throw new BadRequestException("isSystemDefined", new LocalizableMessage("rbac.error.isSystemDefined.IsSystemDefinedNotAllowed"));
        }
        // The name All Objects is reserved: it can be neither the new name nor, as checked further
        // down, the current name of the group being updated.
        if ("All Objects".equals(entityGroupDto.getName())) {
            LOGGER.error("cannot update name to a system defined object group name, new name: " + entityGroupDto.getName());
            throw new EntityAlreadyExistsException("name", new LocalizableMessage("common.error.AlreadyExists"));
        }
        // The body id may be absent, in which case the URL id is copied into the DTO; if it is
        // present it must equal the URL id, so URL 5 with body 7 is rejected.
        if (entityGroupDto.getObjectGroupId() != null && !entityGroupDto.getObjectGroupId().equals(id)) {
            LOGGER.error("Object group Id in URL and request body is different");
            throw new BadRequestException("common.error.IdMismatchUrlBody");
        }
        if (entityGroupDto.getObjectGroupId() == null) {
            entityGroupDto.setObjectGroupId(id);
        }

        EntityGroup existingGroup = entityGroupStore.getEntityGroupById(id);
        if (null == existingGroup) {
            LOGGER.error("The Entity group with the id " + id.toString() + " is not found");
            throw new NoEntityFoundException();

        }

        if (existingGroup.isRestricted()) {
            LOGGER.error("cannot update an existing system defined object group");
            throw new ForbiddenRequestException("id", new LocalizableMessage("rbac.error.systemdefined.UpdateNotAllowed"));
        }
        // The current state is captured as a DTO before any change, so the audit event can carry
        // both the old and the new values.
        EntityGroupDto existingGroupDto = convertEntityGroupToDto(existingGroup);
        if ("All Objects".equals(existingGroup.getObjectGroupName())) {
            LOGGER.error("cannot update an existing system defined object group: " + existingGroup.getObjectGroupName());
            throw new ForbiddenRequestException("id", new LocalizableMessage("rbac.error.systemdefined.UpdateNotAllowed"));
        }

        EntityGroup updatingGroup = convertToEntityGroup(entityGroupDto);
        updateEntityGroup(existingGroup, updatingGroup);
        eventPublisher.publishEvent(new UpdateAuditEvent(existingGroupDto, entityGroupDto));
    }

    /**
     * The uniqueness lookup runs only when the name changes under exact comparison. For example,
     * renaming A to B is refused if a group named b exists, while keeping the name A skips the
     * lookup.
     */
    private synchronized void updateEntityGroup(EntityGroup existingGroup, EntityGroup updatingGroup) {
        if (!updatingGroup.getObjectGroupName().equals(existingGroup.getObjectGroupName()) && entityGroupStore.entityGroupNameExistsIgnoreCase(updatingGroup.getObjectGroupName())) {
            LOGGER.error("the object group with name " + updatingGroup.getObjectGroupName() + " already exists");
            throw new EntityAlreadyExistsException("name", new LocalizableMessage("common.error.AlreadyExists"));
        }
        try {
            // Store failures are wrapped as UnrecoverableSystemException, which ends the call
            // before the caller publishes its audit event.
            entityGroupStore.updateEntityGroup(updatingGroup);
        } catch (DataAccessException e) {
            LOGGER.error("System error updating an object group: ", e);
            throw new UnrecoverableSystemException("common.error.DatabaseError");
        }
    }

    private EntityGroupDto convertEntityGroupToDto(EntityGroup entityGroup) {
        // A null input gives null without calling the converter.
        if (entityGroup == null) {
            return null;
        }

        return converter.convert(entityGroup, EntityGroupDto.class);
    }

    private EntityGroup convertToEntityGroup(EntityGroupDto entityGroupDto) {
        // A null DTO gives null without conversion or criterion processing.
        if (entityGroupDto == null) {
            return null;
        }
        EntityGroup group = converter.convert(entityGroupDto, EntityGroup.class);
        // Each member's criterion is compiled to a JSON filter, serialized, size-checked and
        // stored back on the member; the first failure throws and leaves the remaining members
        // unprocessed.
        for (EntityGroupMember criteria : group.getObjectGroupCriteria()) {
            JsonNode node = getJsonCriteria(criteria);

            try {
                String criteriaJson = objectMapper.writeValueAsString(node);
                // The limit counts UTF-8 bytes, not characters, so multi-byte text reaches it
                // sooner; 20000 two-byte characters make 40000 bytes and are rejected.
                if (criteriaJson.getBytes(StandardCharsets.UTF_8).length > 32767) {
                    LOGGER.error("object criterion is too large: " + criteria.getObjectCriterion().substring(0, 100) + "...");
                    throw new ObjectGroupCriteriaTooLargeException("criteria[].objectCriterion", new LocalizableMessage("common.error.TooLarge"));
                }
                criteria.setObjectCriterionJson(criteriaJson);
            } catch (JsonProcessingException e) {
                // A serialization failure is treated as a system error, not a client error.
                LOGGER.error("failed to serialize json nodes: " + e);
                throw new UnrecoverableSystemException();
            }
        }

        return group;
    }

    private JsonNode getJsonCriteria(EntityGroupMember criteria) {
        com.cyvira.nbfilter.queryfilter.JsonQueryFilter queryFilter;

        ObjectType objectType = criteria.getObjectType();
        // Asset object types are compiled with the asset database filter and all others with the
        // RBAC filter; the object type's string form is passed as the type name.
        if (objectType.isAssetObjectType()) {
            queryFilter = assetDbRbacJsonQueryFilter;
        } else {
            queryFilter = rbacJsonQueryFilter;
        }

        try {
            return queryFilter.getFilterFor(objectType.toString(), criteria.getObjectCriterion());
        } catch (NBExpressionVisitException e) {
            LOGGER.error("failed to convert criteria [" + criteria.getObjectCriterion() + "]");
            throw new InvalidFilterCriteriaException(e.getErrorCode());
        }
    }
}
