/*
 * Manages access-control roles: listing and reading them, creating, updating and deleting them,
 * adding and removing user and group principals on a role, and paging a role's access definitions.
 * Operations on an existing role load it through a view-filtered lookup, so a role the caller
 * cannot see behaves as missing; they then check the specific permission, validate the DTO against
 * the stored role, and only then write through the role DAO. Every write publishes a create,
 * update or delete audit event through the inherited event publisher. Denied permission checks are
 * audited before a PermissionDeniedException is thrown. Role DTOs handed back to callers pass
 * through the access manager's related-data filter.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.dao.AccessDefinitionDao;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RoleConstants;
import com.cyvira.accesscontrolclient.domain.RoleType;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.auditing.client.event.based.events.CreateAuditEvent;
import com.cyvira.auditing.client.event.based.events.DeleteAuditEvent;
import com.cyvira.auditing.client.event.based.events.UpdateAuditEvent;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.nbpagination.PaginationStreamUtils;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.model.BasePrincipal;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("roleService")
@Transactional
public class DefaultRoleService extends BaseAccessControlService implements RoleService {

    /**
     * Makes every permission decision and filters streams by namespace; checkAccess below
     * delegates to it.
     */
    @Autowired
    private AccessControlAccessManager accessManager;
    @Autowired
    private RoleDao roleDao;
    @Autowired
    private AccessControlConverter accessControlConverter;
    @Autowired
    private PrincipalFactory principalFactory;
    /**
     * Compares stored principals with requested principal DTOs, so updates touch only memberships
     * that actually change.
     */
    @Autowired
    private PrincipalCollectionDiffer principalCollectionDiffer;
    @Autowired
    private AccessDefinitionDao accessDefinitionDao;
    /**
     * On delete, the entry for the deleted role's ID is removed from this cache.
     */
    @Autowired
    private AccessCacheService accessCacheService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRoleService.class);

    /**
     * Loads every role and keeps only those the caller may VIEW, collecting them into a list so
     * paging runs over visible roles only.
     */
    private List<Role> getRoles() {
        List<Role> roles = this.accessManager.filter(RootNamespaces.VIEW, this.roleDao.getRoles())
                .collect(Collectors.toList());
        return roles;
    }

    /**
     *
     * @return The returned list will only include items that the user can see.
     */
    @Override
    public Page<RoleDto> getRoles(LimitOffsetPageRequest pageRequest) throws InvalidParameterException {
        // Visibility filtering happens in memory before paging, so offsets count only visible
        // roles; e.g. with 10 roles of which 4 are hidden, offset 5 and limit 5 yield just the
        // sixth visible role.
        List<Role> roles = this.getRoles();

        // The look-ahead page records whether more items follow; that flag is carried into the DTO
        // page below.
        Page<Role> rolePage = PaginationStreamUtils.toLookAheadPage(roles.stream(), pageRequest);
        // now filter out Group Principals and get related naming info
        List<RoleDto> roleDtoList = rolePage.getContent().stream()
                .map(role -> this.convertRoleToDto(role))
                .map(this::filterInternalGroupPrincipals)
                .collect(Collectors.toList());
        // filterRelated runs on each DTO after its internal group principals have been stripped.
        roleDtoList.forEach(roleDto -> this.accessManager.filterRelated(roleDto));

        // The page is rebuilt around the converted DTOs, keeping the original pageable and
        // has-next flag.
        Page<RoleDto> roleDtoPage = new LookAheadPageImpl<>(roleDtoList, rolePage.getPageable(), rolePage.hasNext());
        return roleDtoPage;
    }

    @Override
    public Optional<RoleDto> getRoleById(int roleId) {
        // Empty both when no role has this ID and when the caller may not view it, so callers
        // cannot tell the two apart.
        Optional<RoleDto> roleDto = this.roleDao.getRoleById(roleId)
                .filter(r -> checkAccess(RootNamespaces.VIEW, r))
                .map(this::convertRoleToDto);
        roleDto.ifPresent(dto -> this.accessManager.filterRelated(dto));
        return roleDto;
    }


    @Override
    public Optional<RoleDto> getRoleByName(String roleName) {
        // Same visibility rule as the lookup by ID; unlike the paged list, group principals are
        // not stripped here.
        Optional<RoleDto> roleDto = this.roleDao.getRoleByName(roleName)
                .filter(r -> checkAccess(RootNamespaces.VIEW, r))
                .map(this::convertRoleToDto);
        roleDto.ifPresent(dto -> this.accessManager.filterRelated(dto));
        return roleDto;
    }

    /**
     * Steps run in order: ADD permission on the roles namespace, DTO validation, principal
     * resolution and assignment rights, then the insert. A failure at any step throws before
     * anything is written.
     */
    @Override
    public RoleDto createRole(RoleDto roleDto)
            throws ConflictingRequestException, InvalidInputException, PermissionDeniedException {
        // Auth
        if (!checkAccess(RootNamespaces.ADD, AccessControlNamespaces.ROLES_NS)) {
            LOGGER.error("Not allowed to create roles.");
            this.auditAuthznFailure(RootNamespaces.ADD, AccessControlNamespaces.ROLES_NS);
            throw new PermissionDeniedException(RootNamespaces.ADD.toString(),
                    AccessControlNamespaces.ROLES_NS.toString());
        }
        // Validation
        if (roleDto.getId() != null) {
            // The returned DTO takes its ID from the role the DAO creates, so an ID in the body is
            // refused.
            LOGGER.error("Cannot specify the ID on create role request.");
            throw new InvalidInputException("id", new LocalizableMessage("common.error.NotAllowedOnCreate"));
        }
        // A new role must be non-system, non-template and of USER type; each check throws
        // InvalidInputException naming the offending field.
        this.checkIfSystemDefinedTrue(roleDto);
        this.checkIfTemplateTrue(roleDto);
        this.checkIfRoleTypeNotUser(roleDto);
        Role role = this.convertToRole(roleDto);
        // Each principal DTO is resolved through the principal factory; with a non-empty set this
        // also fails if the caller cannot view principals.
        role.setPrincipals(this.getValidatedPrincipals(this.aggregatePrincipalDtos(roleDto)));

        // now authz for principals
        this.checkPrincipalAccess(role.getPrincipals());

        // persist
        RoleDto newRole = this.convertRoleToDto(this.roleDao.createRole(role));
        // The audit event is built from the persisted role's DTO before filterRelated is applied
        // to it.
        this.eventPublisher.publishEvent(new CreateAuditEvent(newRole));
        this.accessManager.filterRelated(newRole);
        return newRole;
    }

    @Override
    public void updateRole(int roleId, RoleDto roleDto)
            throws ForbiddenRequestException, InvalidInputException, NotInRepositoryException,
            PermissionDeniedException {
        // Throws NotInRepositoryException for a missing or invisible role, before any UPDATE
        // check.
        Role existingRole = this.getRoleByIdCheckView(roleId);

        // Auth
        if (!checkAccess(RootNamespaces.UPDATE, existingRole)) {
            this.auditAuthznFailure(RootNamespaces.UPDATE, existingRole.getNamespace());
            throw new PermissionDeniedException(RootNamespaces.UPDATE.toString(),
                    existingRole.getNamespace().toString());
        }

        // Validation
        if (roleDto.getId() != null && roleDto.getId() != roleId) {
            // Reached only when the body's ID differs from the path ID; the boxed ID is unboxed
            // for the comparison, so an equal value passes.
            LOGGER.error("Role ID in URL and request body is different.");
            throw new InvalidInputException(new LocalizableMessage("common.error.IdMismatchUrlBody"));
        }
        // Uniqueness check
        Optional<Role> sameNameRole = this.roleDao.getRoleByName(roleDto.getName());
        // The name lookup is not filtered by visibility, so a name held by a hidden role still
        // blocks the update. Keeping the role's own name passes because the found ID equals
        // roleId; e.g. renaming role 5 to a name owned by role 7 fails with code 226.
        if (sameNameRole.isPresent() && !sameNameRole.get().getId().equals(roleId)) {
            LOGGER.error("A role already exists with the name [" + roleDto.getName() + "]. ID: ["
                    + sameNameRole.get().getId() + "]");
            throw new InvalidInputException(226, "name", new LocalizableMessage("common.error.AlreadyExists"));
        }
        // use the ID from the URL when the body has none
        if (roleDto.getId() == null) {
            // The DTO is converted and stored later, so it must carry the target ID.
            roleDto.setId(roleId);
        }
        roleDto.setUuid(existingRole.getUuid()); // cannot change uuid
        // systemDefined, template and roleType must equal the stored values, and a system-defined
        // role also keeps its description.
        this.validateSystemDefined(roleDto, existingRole);
        this.validateTemplate(roleDto, existingRole);
        this.validateRoleType(roleDto, existingRole);

        Set<BasePrincipal> existingPrincipals = existingRole.getPrincipals();
        // The body's user and group lists together describe the desired membership, not a delta.
        Set<BasePrincipalDto> principalDtos = this.aggregatePrincipalDtos(roleDto);

        // Only DTOs the differ reports as not yet on the role are resolved and added.
        Set<BasePrincipal> principalsToAdd = this
                .getValidatedPrincipals(this.principalCollectionDiffer.findOnlyPrincipalDtos(existingPrincipals,
                principalDtos));
        // Stored principals the differ reports as absent from the body become removal candidates.
        Set<BasePrincipal> principalsToRemove = this.principalCollectionDiffer.findOnlyPrincipals(existingPrincipals,
                principalDtos);
        // Membership may change only on USER roles; an update that leaves membership unchanged
        // skips this check whatever the type.
        if (!principalsToAdd.isEmpty() || !principalsToRemove.isEmpty()) {
            checkIfRoleTypeNotUser(existingRole);
        }
        // For the administrator role, protected principals are dropped from the removal set, so
        // they stay even when the body omits them.
        if (RoleConstants.ADMINISTRATOR_ROLE_ID.equals(existingRole.getId())) {
            principalsToRemove = filterPrincipals(principalsToRemove);
        }
        // now authz for principals
        this.checkPrincipalAccess(principalsToAdd);
        // As with the add set just checked, an empty removal set skips the checks, so an update
        // that changes no membership needs no principal rights.
        this.checkPrincipalAccess(principalsToRemove);

        // Works on a copy so the loaded role's own set is left alone; additions are applied before
        // removals.
        Set<BasePrincipal> newPrincipals = new HashSet<>(existingRole.getPrincipals());
        newPrincipals.addAll(principalsToAdd);
        newPrincipals.removeAll(principalsToRemove);

        // The stored role is replaced from the DTO together with the merged membership, which
        // supersedes any principal lists carried by the DTO.
        Role updatingRole = this.convertToRole(roleDto);
        updatingRole.setPrincipals(newPrincipals);
        // The old-state DTO for the audit event is built from the loaded role before the DAO
        // update.
        RoleDto existingRoleDto = this.convertRoleToDto(existingRole);
        this.roleDao.updateRole(updatingRole);
        // The audit records the request DTO as the new state, not a re-read of the stored role.
        this.eventPublisher.publishEvent(new UpdateAuditEvent(existingRoleDto, roleDto));
    }

    @Override
    public void deleteRoleById(int roleId) throws ForbiddenRequestException, NotInRepositoryException,
            PermissionDeniedException {
        // A missing or invisible role fails with NotInRepositoryException before the DELETE check.
        Role existingRole = this.getRoleByIdCheckView(roleId);
        if (!checkAccess(RootNamespaces.DELETE, existingRole)) {
            LOGGER.error("Access denied to delete role with ID [" + roleId + "]");
            this.auditAuthznFailure(RootNamespaces.DELETE, existingRole.getNamespace());
            throw new PermissionDeniedException(RootNamespaces.DELETE.toString(),
                    existingRole.getNamespace().toString());
        }
        // A system-defined role is refused even when the caller holds DELETE permission.
        if (existingRole.isSystemDefined()) {
            LOGGER.error("A system defined role cannot be be deleted.");
            throw new ForbiddenRequestException("accesscontrol.error.systemDefined.DeleteNotAllowed");
        }
        this.roleDao.deleteRole(existingRole);
        // The audit payload is converted from the entity loaded before deletion.
        this.eventPublisher.publishEvent(new DeleteAuditEvent(this.convertRoleToDto(existingRole)));

        // Runs after the delete so the cache no longer holds an access definition for this role
        // ID.
        this.accessCacheService.removeAccessDefinition(roleId);
    }

    @Override
    public RoleDto addPrincipalsToRole(int roleId, Set<BasePrincipalDto> principalDtos)
            throws NotInRepositoryException, InvalidInputException, PermissionDeniedException {
        Role existingRole = this.getRoleByIdCheckView(roleId);
        if (!checkAccess(RootNamespaces.UPDATE, existingRole)) {
            LOGGER.error("Access denied to update role with ID [" + roleId + "]");
            this.auditAuthznFailure(RootNamespaces.UPDATE, existingRole.getNamespace());
            throw new PermissionDeniedException(RootNamespaces.UPDATE.toString(),
                    existingRole.getNamespace().toString());
        }
        // Membership changes are refused unless the role is of USER type.
        checkIfRoleTypeNotUser(existingRole);
        // Requested principals already on the role are ignored; only the rest are resolved.
        Set<BasePrincipal> principalsToAdd = this.getValidatedPrincipals(
                this.principalCollectionDiffer.findOnlyPrincipalDtos(existingRole.getPrincipals(), principalDtos));
        // Taken before the loaded role's principal set is changed below.
        RoleDto existingRoleDto = this.convertRoleToDto(existingRole);
        RoleDto updatedRoleDto = null;
        // With nothing new there is no DAO write, yet an update audit event is still published
        // with equal before and after states.
        if (principalsToAdd.isEmpty()) {
            LOGGER.info("All the relationships already exist.");
            updatedRoleDto = this.convertRoleToDto(existingRole);
        } else {
            // now authz for principals
            this.checkPrincipalAccess(existingRole.getPrincipals());
            // Both the current members and the new ones must pass the principal checks; the first
            // call returns early when the role has no members.
            this.checkPrincipalAccess(principalsToAdd);
            // Changes the loaded entity's own set, which the DAO call then persists.
            existingRole.getPrincipals().addAll(principalsToAdd);
            Role updatedRole = this.roleDao.updateRolePrincipalRelation(existingRole);
            updatedRoleDto = this.convertRoleToDto(updatedRole);
        }
        this.eventPublisher.publishEvent(new UpdateAuditEvent(existingRoleDto, updatedRoleDto));
        this.accessManager.filterRelated(updatedRoleDto);
        return updatedRoleDto;

    }

    @Override
    public RoleDto removePrincipalsFromRole(int roleId, Set<BasePrincipalDto> principalDtos)
            throws NotInRepositoryException, InvalidInputException, PermissionDeniedException {
        Role existingRole = this.getRoleByIdCheckView(roleId);
        // Auth
        if (!checkAccess(RootNamespaces.UPDATE, existingRole)) {
            LOGGER.error("Access denied to update role with ID [" + roleId + "]");
            this.auditAuthznFailure(RootNamespaces.UPDATE, existingRole.getNamespace());
            throw new PermissionDeniedException(RootNamespaces.UPDATE.toString(),
                    existingRole.getNamespace().toString());
        }
        checkIfRoleTypeNotUser(existingRole);
        // Only requested principals that are currently on the role are removed; the rest are
        // ignored. Unlike updateRole, no principals are held back for the administrator role.
        Set<BasePrincipal> principalsToRemove = this.principalCollectionDiffer
                .findCommonPrincipals(existingRole.getPrincipals(), principalDtos);
        RoleDto existingRoleDto = this.convertRoleToDto(existingRole);
        RoleDto updatedRoleDto = null;
        // With nothing to remove, an update audit event is still published with identical states.
        if (principalsToRemove.isEmpty()) {
            LOGGER.info("All the relationships already do not exist.");
            updatedRoleDto = this.convertRoleToDto(existingRole);
        } else {
            // now authz for principals
            this.checkPrincipalAccess(existingRole.getPrincipals());
            this.checkPrincipalAccess(principalsToRemove);
            existingRole.getPrincipals().removeAll(principalsToRemove);
            Role updatedRole = this.roleDao.updateRolePrincipalRelation(existingRole);
            updatedRoleDto = this.convertRoleToDto(updatedRole);
        }
        this.accessManager.filterRelated(updatedRoleDto);
        this.eventPublisher.publishEvent(new UpdateAuditEvent(existingRoleDto, updatedRoleDto));
        return updatedRoleDto;
    }

    @Override
    public Page<AccessDefinitionDto> getAccessDefinitionsForRole(int roleId, LimitOffsetPageRequest pageRequest)
            throws NotInRepositoryException, InvalidParameterException {
        // Called only for its effect: it throws NotInRepositoryException if the role is missing or
        // hidden.
        this.getRoleByIdCheckView(roleId);
        // Definitions the caller may not MANAGE_ACCESS are dropped before paging, and each item on
        // the page is converted by the supplied mapper.
        return PaginationStreamUtils.toLookAheadPage(
                this.accessManager.filter(RootNamespaces.MANAGE_ACCESS,
                        this.accessDefinitionDao.getAccessDefByRoleId(roleId)),
                pageRequest, accessDefinition -> this.convertAccessDefToDto(accessDefinition));
    }

    /**
     * Either list may be null; both are merged into one set, which is empty when both are absent.
     */
    private Set<BasePrincipalDto> aggregatePrincipalDtos(RoleDto roleDto) {
        Set<BasePrincipalDto> principalDtos = new HashSet<>();
        if (roleDto.getUserPrincipals() != null) {
            principalDtos.addAll(roleDto.getUserPrincipals());
        }
        if (roleDto.getGroupPrincipals() != null) {
            principalDtos.addAll(roleDto.getGroupPrincipals());
        }
        return principalDtos;
    }

    /**
     * An empty collection needs no rights. Otherwise VIEW on the principals namespace comes first,
     * and its failure is audited and reported as an ASSIGN denial on an "UNKNOWN" namespace; then
     * ASSIGN_PRINCIPALS_TO_ROLE on that namespace is required.
     */
    private void checkPrincipalAccess(Collection<BasePrincipal> principals) throws PermissionDeniedException {
        if (principals.isEmpty()) {
            return;
        }
        if (!checkAccess(RootNamespaces.VIEW, AccessControlNamespaces.PRINCIPALS_NS)) {
            this.auditAuthznFailure(AccessControlNamespaces.ASSIGN_PRINCIPALS_TO_ROLE,
                    AccessControlNamespaces.PRINCIPALS_NS);
            throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_PRINCIPALS_TO_ROLE.toString(),
                    "UNKNOWN");
        }
        if (!checkAccess(AccessControlNamespaces.ASSIGN_PRINCIPALS_TO_ROLE, AccessControlNamespaces.PRINCIPALS_NS)) {
            this.auditAuthznFailure(AccessControlNamespaces.ASSIGN_PRINCIPALS_TO_ROLE,
                    AccessControlNamespaces.PRINCIPALS_NS);
            throw new PermissionDeniedException(AccessControlNamespaces.ASSIGN_PRINCIPALS_TO_ROLE.toString(),
                    AccessControlNamespaces.PRINCIPALS_NS.toString());
        }
    }

    /**
     * Collecting into a HashSet means DTOs that resolve to equal principals end up as one entry;
     * an empty input returns an empty set without any access check.
     */
    private Set<BasePrincipal> getValidatedPrincipals(Collection<BasePrincipalDto> dtos)
            throws InvalidInputException, PermissionDeniedException {
        Set<BasePrincipal> validatedPrincipals = new HashSet<>();
        for (BasePrincipalDto dto : dtos) {
            validatedPrincipals.add(this.getValidatedPrincipal(dto));
        }
        return validatedPrincipals;
    }

    /**
     * Without VIEW on principals, the failure is an InvalidInputException with no field rather
     * than a permission error; the check repeats for every DTO.
     */
    private BasePrincipal getValidatedPrincipal(BasePrincipalDto dto)
            throws InvalidInputException, PermissionDeniedException {
        if (!checkAccess(RootNamespaces.VIEW, AccessControlNamespaces.PRINCIPALS_NS)) {
            throw new InvalidInputException();
        }
        return this.principalFactory.validatePrincipal(dto);
    }

    /**
     * Create-time rule: a new role may not be flagged system-defined.
     */
    private void checkIfSystemDefinedTrue(RoleDto roleDto) throws InvalidInputException {
        if (roleDto.isSystemDefined()) {
            LOGGER.error("System defined cannot be true");
            throw new InvalidInputException("systemDefined",
                    new LocalizableMessage("accesscontrol.error.systemDefined.SystemDefinedNotAllowed"));
        }
    }

    /**
     * Create-time rule: a new role may not be flagged as a template.
     */
    private void checkIfTemplateTrue(RoleDto roleDto) throws InvalidInputException {
        if (roleDto.isTemplate()) {
            LOGGER.error("Template cannot be true");
            throw new InvalidInputException("template",
                    new LocalizableMessage("accesscontrol.error.template.templateNotAllowed"));
        }
    }

    /**
     * Throws unless the DTO's role type is USER.
     */
    private void checkIfRoleTypeNotUser(RoleDto roleDto) throws InvalidInputException {
        if (roleDto.getRoleType() != RoleType.USER) {
            LOGGER.error("Role type must be " + RoleType.USER);
            throw new InvalidInputException("roleType",
                    new LocalizableMessage("accesscontrol.error.roleType.roleTypeNotAllowed"));
        }
    }

    /**
     * Same rule for a stored role, applied before its membership changes.
     */
    private void checkIfRoleTypeNotUser(Role role) throws InvalidInputException {
        if (role.getRoleType() != RoleType.USER) {
            LOGGER.error("Role type must be " + RoleType.USER);
            throw new InvalidInputException("roleType",
                    new LocalizableMessage("accesscontrol.error.roleType.roleTypeNotAllowed"));
        }
    }

    /**
     * The flag must equal the stored value. For a system-defined role the description is compared
     * with null read as empty: null against "" passes, while "a" against "b" fails with
     * ForbiddenRequestException. Other fields are not compared here.
     */
    private void validateSystemDefined(RoleDto roleDto, Role existingRole) throws InvalidInputException {
        if (!roleDto.isSystemDefined().equals(existingRole.isSystemDefined())) {
            LOGGER.error("System defined cannot be modified");
            throw new InvalidInputException("systemDefined", new LocalizableMessage("common.error.Immutable"));
        }
        if (existingRole.isSystemDefined()) {
            String newDesc = roleDto.getDescription() == null ? "" : roleDto.getDescription();
            String existingDesc = existingRole.getDescription() == null ? "" : existingRole.getDescription();
            if (!newDesc.equals(existingDesc)) {
                LOGGER.error("System defined cannot be modified");
                throw new ForbiddenRequestException("accesscontrol.error.systemDefined.UpdateNotAllowed");
            }
        }
    }

    /**
     * The template flag must match the stored role.
     */
    private void validateTemplate(RoleDto roleDto, Role existingRole) throws InvalidInputException {
        if (roleDto.isTemplate() != existingRole.isTemplate()) {
            LOGGER.error("Template cannot be modified");
            throw new InvalidInputException("template", new LocalizableMessage("common.error.Immutable"));
        }
    }

    /**
     * The role type must match the stored role.
     */
    private void validateRoleType(RoleDto roleDto, Role existingRole) throws InvalidInputException {
        if (roleDto.getRoleType() != existingRole.getRoleType()) {
            LOGGER.error("Role type cannot be modified");
            throw new InvalidInputException("roleType", new LocalizableMessage("common.error.Immutable"));
        }
    }

    /**
     * Null maps to null; otherwise the shared converter builds the DTO.
     */
    private AccessDefinitionDto convertAccessDefToDto(AccessDefinition accessDefinition) {
        if (accessDefinition == null) {
            return null;
        }
        return this.accessControlConverter.convert(accessDefinition, AccessDefinitionDto.class);
    }

    /**
     * Null maps to null; otherwise the shared converter builds the entity.
     */
    private Role convertToRole(RoleDto roleDto) {
        if (roleDto == null) {
            return null;
        }
        return this.accessControlConverter.convert(roleDto, Role.class);
    }

    /**
     * Null maps to null; otherwise the shared converter builds the DTO.
     */
    private RoleDto convertRoleToDto(Role role) {
        if (role == null) {
            return null;
        }
        return this.accessControlConverter.convert(role, RoleDto.class);
    }

    /**
     * Shared entry point for mutations and access-definition paging: a missing role and a hidden
     * one both produce NotInRepositoryException.
     */
    private Role getRoleByIdCheckView(int roleId) throws NotInRepositoryException {
        Optional<Role> role =
                this.roleDao.getRoleById(roleId).filter(r -> checkAccess(RootNamespaces.VIEW, r));
        if (!role.isPresent()) {
            LOGGER.error("Role not found, ID [" + roleId + "].");
            throw new NotInRepositoryException();
        }
        return role.get();
    }

    /**
     * Single point through which every role and namespace permission check in this class passes.
     */
    private boolean checkAccess(Namespace operation, Authorizable authorizable) {
        return this.accessManager.checkAccess(operation, authorizable);
    }

    /**
     * A principal is kept for removal only if all three fields differ from the listed values;
     * matching any single one excludes it. For example, every principal in the "cyvira" domain
     * type is excluded, whatever its name.
     */
    private Set<BasePrincipal> filterPrincipals(Set<BasePrincipal> principalsToRemove) {
        // Builds a new set; the caller assigns the result back to its own variable.
        principalsToRemove = principalsToRemove.stream()
                .filter(p -> !"rbac_admin".equals(p.getPrincipalName())
                        && !"cyvira".equals(p.getDomainType())
                        && !"access_control".equals(p.getDomain()))
                .collect(Collectors.toSet());
        return principalsToRemove;
    }
    
    /**
     * Applied only to the DTOs of the paged role list; it changes and returns the same DTO.
     */
    private RoleDto filterInternalGroupPrincipals(RoleDto role) {
    	role.setGroupPrincipals(filterGroupPrincipals(role.getGroupPrincipals()));
    	return role;
    }
    
    /**
     * Same three-field rule as filterPrincipals, applied to group DTOs; for instance, a group
     * whose domain is "access_control" is hidden whatever its name.
     */
    private Set<GroupPrincipalDto> filterGroupPrincipals(Set<GroupPrincipalDto> principalsToRemove) {
        principalsToRemove = principalsToRemove.stream()
                .filter(p -> !"rbac_admin".equals(p.getPrincipalName())
                        && !"cyvira".equals(p.getDomainType())
                        && !"access_control".equals(p.getDomain()))
                .collect(Collectors.toSet());
        return principalsToRemove;
    }
}
