package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.service.AccessControlSynchronizer;
import com.cyvira.accesscontrol.service.RoleService;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.CollectionRelationshipResource;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * REST API controller for Role resource.
 */
@RestController("accessControlRoleController")
@RequestMapping("/access-control/roles")
public class RoleController extends BaseController {
    /**
     * Meta names the role endpoints pass to parseMeta for the meta query parameter; getRoles and
     * getRolebyId both use this set, so a new role meta value goes here.
     */
    private static final Set<String> ROLE_META_VALUES = new HashSet<>
            (Arrays.asList("messages", "accessControlId"));

    @Autowired
    private RoleService roleService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RoleController.class);

    /**
     * Get roles.
     *
     * @return ResponseEntity containing a list of roles found.
     */
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<RoleDto>>> getRoles(@RequestParam(value = "meta", required = false) String meta,
                                                                                              @RequestParam(name = "page[limit]", defaultValue = "2147483647", required = false) Integer pageSize,
                                                                                              @RequestParam(name = "page[offset]", defaultValue = "0", required = false) Integer pageOffset,
                                                                                              @RequestParam(name = "page[disable]", required = false, defaultValue = "false") boolean paginationDisabled)
            throws InvalidInputException {
        String who = "RoleController.getRoles: ";

        LOGGER.debug(who + "page size = " + pageSize);
        LOGGER.debug(who + "page offset = " + pageOffset);
        LOGGER.debug(who + "paginationDisabled = " +
                (Objects.isNull(paginationDisabled) ? "NULL" : paginationDisabled));

        Set<String> metaValues = parseMeta(meta, ROLE_META_VALUES);
        // Without page[limit] the limit is 2147483647 (Integer.MAX_VALUE) and the offset is 0, so
        // by default every role comes back in a single page.
        LimitOffsetPageRequest pageRequest = getLimitOffsetPageRequest(pageSize, pageOffset, paginationDisabled);
        Page<RoleDto> roleDtoPage = roleService.getRoles(pageRequest);
        // Meta is set on the DTO objects held by the page, so the wrapper built next returns them
        // with their meta.
        accessControlResourceAssembler.assembleAccessControlMeta(roleDtoPage.get().collect(Collectors.toList()), metaValues);
        PageWrapper<RoleDto> resultPage = PageWrapper.of(roleDtoPage, pageRequest, null);

        // Localization runs last, on the wrapped page, so it covers the meta assembled above.
        resourceAssembler.localize(resultPage, meta);
        return new ResponseEntity<>(resultPage, HttpStatus.OK);
    }

    /**
     * Get role information by ID.
     *
     * @param roleIdStr role ID
     * @return ResponseEntity containing the role found.
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws PermissionDeniedException
     */
    @GetMapping(value = "/{roleIdStr}",
        produces = {MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<RoleDto> getRolebyId(@PathVariable String roleIdStr,
            @RequestParam(value = "meta", required = false) String meta)
            throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Get role ID [" + roleIdStr + "].");

        Set<String> metaValues = parseMeta(meta, ROLE_META_VALUES);
        Optional<RoleDto> role = roleService.getRoleById(idToInt(roleIdStr));

        // An empty result becomes NotInRepositoryException rather than an empty body.
        if (!role.isPresent()) {
            LOGGER.error("Role not found for ID [" + roleIdStr + "].");
            throw new NotInRepositoryException();
        }

        //Filter out internal group principals
        filterPrincipals(role.get());

        //Set meta
        accessControlResourceAssembler.assembleAccessControlMeta(role.get(), metaValues);

        resourceAssembler.localize(role.get(), meta);

        return new ResponseEntity<>(role.get(), new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Replaces the role's group principals with the filtered set, so the role returned by
     * getRolebyId never lists the dropped groups.
     */
    private void filterPrincipals(RoleDto role) {
        role.setGroupPrincipals(filterPrincipals(role.getGroupPrincipals()));
    }

    /**
     * Keeps a group principal only when none of three tests match: principal name "rbac_admin",
     * domain type "cyvira", or domain "access_control". One match is enough to drop it, e.g. any
     * group in domain "access_control" is removed whatever its name. A new set is returned and the
     * input set is left as it was. The set must not be null, since calling stream() on null throws
     * NullPointerException.
     */
    private Set<GroupPrincipalDto> filterPrincipals(Set<GroupPrincipalDto> principalsToRemove) {
        principalsToRemove = principalsToRemove.stream()
            .filter(p -> !"rbac_admin".equals(p.getPrincipalName()) &&
                        !"cyvira".equals(p.getDomainType()) &&
                        !"access_control".equals(p.getDomain()))
            .collect(Collectors.toSet());

        return principalsToRemove;
    }

    /**
     * Create a new role.
     *
     * @param  role              role to add
     * @return                   http response
     * @throws InvalidInputException
     * @throws ConflictingRequestException
     * @throws PermissionDeniedException
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<RoleDto> addRole(@Valid @RequestBody RoleDto role)
            throws ConflictingRequestException, InvalidInputException, PermissionDeniedException {
        LOGGER.info("Create a new role.");
        
        // The name check runs before the lock is taken, so a rejected request never waits for or
        // holds it. Example: "ops.viewer" is rejected when systemDefined is false and accepted
        // when it is true.
        if (!role.isSystemDefined() && role.getName().indexOf('.') >= 0) {
            // Do not allow any user created role name to contain '.'.
            // System created role names are excluded.
            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.role.name.RestrictedCharacters"));
        }

        // Perform create with an exclusive lock.
        RoleDto newRole;
        // The lock is the AccessControlSynchronizer class object, which every write in this
        // controller shares, so these writes run one at a time within this JVM. An exception from
        // the service leaves the block and releases the lock.
        synchronized(AccessControlSynchronizer.class) {
            newRole = roleService.createRole(role);
        }

        // Built after the lock is released, from the current request URI plus the new ID, e.g.
        // /access-control/roles/42.
        URI location =
                ServletUriComponentsBuilder.fromCurrentRequest()
                        .path("/{roleId}")
                        .buildAndExpand(newRole.getId()).toUri();

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);

        return new ResponseEntity<>(newRole, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Update a role.
     *
     * @param roleIdStr id of role to update
     * @param role      new role contents
     * @return        http response
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws PermissionDeniedException
     */
    @PutMapping(value = "/{roleIdStr}",
            consumes = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<RoleDto> updateRole(
            @PathVariable String roleIdStr,
            @Valid @RequestBody RoleDto role)
            throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Update role ID [" + roleIdStr + "].");
        
        // Same rule as in addRole; keep the two checks in step.
        if (!role.isSystemDefined() && role.getName().indexOf('.') >= 0) {
            // Do not allow any user created role name to contain '.'.
            // System created role names are excluded.
            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.role.name.RestrictedCharacters"));
        }

        // Perform update with an exclusive lock
        synchronized(AccessControlSynchronizer.class) {
            roleService.updateRole(idToInt(roleIdStr), role);
        }

        // Answers 204 with no body; unlike create, the updated role is not returned.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Delete a role.
     *
     * @param roleIdStr id of role to delete
     * @return          http response
     * @throws NotInRepositoryException
     * @throws InvalidInputException
     * @throws PermissionDeniedException
     */
    @DeleteMapping("/{roleIdStr}")
    @VersionedResource(from = "4.0")
    public ResponseEntity<RoleDto> deleteRole(@PathVariable String roleIdStr)
            throws NotInRepositoryException, InvalidInputException, PermissionDeniedException {
        LOGGER.info("Delete role ID [" + roleIdStr + "].");

        // Perform delete with an exclusive lock
        synchronized(AccessControlSynchronizer.class) {
            roleService.deleteRoleById(idToInt(roleIdStr));
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Assign user principals to a role.
     *
     * @param roleIdStr role ID
     * @param principals list of principals to be assigned to the role
     * @return          http response
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws PermissionDeniedException
     */
    @PostMapping(value = "/{roleIdStr}/relationships/user-principals",
            consumes = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<CollectionRelationshipResource> addUserPrincipalsToRole(
            @PathVariable String roleIdStr,
            @Valid @RequestBody List<UserPrincipalDto> principals)
            throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Assign user principals to the role ID [" + roleIdStr + "].");

        // Check entries for duplicates
        Set<BasePrincipalDto> userSet = new HashSet<>(principals);

        // Duplicates are judged by the DTOs' equals and hashCode. The set collapses equal entries,
        // so a size mismatch means at least one repeat, e.g. 3 entries with two equal give a set
        // of 2 and the request is rejected. An empty list passes, since 0 equals 0.
        if (principals.size() != userSet.size()) {
            LOGGER.error("Duplicate entries exist for one or more users in the list.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.role.principal.DuplicateEntries"));
        }

        // Add all under an exclusive lock
        synchronized(AccessControlSynchronizer.class) {
            // The set is passed on, not the list; the check above ensures both hold the same
            // entries.
            roleService.addPrincipalsToRole(idToInt(roleIdStr), userSet);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Assign group principals to a role.
     *
     * @param roleIdStr role ID
     * @param principals group principals to be assigned to the role
     * @return          http response
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws PermissionDeniedException
     */
    @PostMapping(value = "/{roleIdStr}/relationships/group-principals",
            consumes = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<CollectionRelationshipResource> addGroupPrincipalsToRole(
            @PathVariable String roleIdStr,
            @Valid @RequestBody List<GroupPrincipalDto> principals)
            throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Assign group principals to the role ID [" + roleIdStr + "].");

        // Check entries for duplicates
        Set<BasePrincipalDto> groupsSet = new HashSet<>(principals);

        // Same duplicate rule as for user principals: 3 groups with two equal give a set of 2 and
        // are rejected.
        if (principals.size() != groupsSet.size()) {
            LOGGER.error("Duplicate entries exist for one or more groups in the list.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.role.principal.DuplicateEntries"));
        }

        // Add all under an exclusive lock
        synchronized(AccessControlSynchronizer.class) {
            roleService.addPrincipalsToRole(idToInt(roleIdStr), groupsSet);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Remove user principals from a role.
     *
     * @param roleIdStr role ID
     * @param principals list of principals to be removed from the role
     * @return          http response
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws PermissionDeniedException
     */
    @DeleteMapping(value = "/{roleIdStr}/relationships/user-principals",
            consumes = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<CollectionRelationshipResource> removeUserPrincipalsFromRole(
            @PathVariable String roleIdStr,
            @Valid @RequestBody List<UserPrincipalDto> principals)
            throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Remove user principals from the role ID [" + roleIdStr + "].");

        // Check entries for duplicates
        Set<BasePrincipalDto> userSet = new HashSet<>(principals);

        // Same duplicate rule as on assignment; a repeated entry rejects the whole removal before
        // anything changes.
        if (principals.size() != userSet.size()) {
            LOGGER.error("Duplicate entries exist for one or more users in the list.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.role.principal.DuplicateEntries"));
        }

        // Remove all under an exclusive lock
        synchronized(AccessControlSynchronizer.class) {
            roleService.removePrincipalsFromRole(idToInt(roleIdStr), userSet);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Remove group principals from a role.
     *
     * @param roleIdStr role ID
     * @param principals list of principals to be removed from the role
     * @return          http response
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws PermissionDeniedException
     */
    @DeleteMapping(value = "/{roleIdStr}/relationships/group-principals",
            consumes = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<CollectionRelationshipResource> removeGroupPrincipalsFromRole(
            @PathVariable String roleIdStr,
            @Valid @RequestBody List<GroupPrincipalDto> principals)
            throws InvalidInputException, NotInRepositoryException, PermissionDeniedException {
        LOGGER.info("Remove group principals from the role ID [" + roleIdStr + "].");

        // Check entries for duplicates
        Set<BasePrincipalDto> groupsSet = new HashSet<>(principals);

        // A repeated group rejects the whole removal before the lock is taken.
        if (principals.size() != groupsSet.size()) {
            LOGGER.error("Duplicate entries exist for one or more groups in the list.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.role.principal.DuplicateEntries"));
        }

        // Remove all under an exclusive lock
        synchronized(AccessControlSynchronizer.class) {
            roleService.removePrincipalsFromRole(idToInt(roleIdStr), groupsSet);
        }

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Get access definitions assigned to a role.
     *
     * @param roleIdStr role ID
     * @param includeValue optional parameter to include relationship in the response
     * @param metaType optional parameter to include additional information in the response
     * @param pageSize number of access definitions to get for the role
     * @param pageOffset paging offset
     * @return ResponseEntity containing the list of access definitions found.
     * @throws NotInRepositoryException
     * @throws InvalidInputException
     */
    @GetMapping(value = "/{roleIdStr}/access-definitions",
            produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<AccessDefinitionDto>>> getAccessDefinitionsForRole(
            @PathVariable String roleIdStr,
            @RequestParam(name = "include", required = false) String includeValue,
            @RequestParam(value = "meta", required = false) String metaType,
            @RequestParam(name = "page[limit]", required = false,
                    defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false,
                    defaultValue = "0") Integer pageOffset)
            throws NotInRepositoryException, InvalidInputException {
        // page[limit] defaults to 10 here, unlike getRoles, which returns every role unless a
        // limit is given.
        LOGGER.info("Get access definitions assigned to the role ID [" + roleIdStr + "].");

        // Meta is only validated here, not parsed against ROLE_META_VALUES, and no access-control
        // meta is assembled for access definitions.
        validateMetaParameter(metaType);

        // Make valid page request
        LimitOffsetPageRequest  pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset);

        // Get all access definitions for the role
        Page<AccessDefinitionDto> accessDefinitionDtoPage =
                roleService.getAccessDefinitionsForRole(idToInt(roleIdStr), pageRequest);

        // Create wrapper and assemble relationships
        PageWrapper<AccessDefinitionDto> resultPage =
                PageWrapper.of(accessDefinitionDtoPage, pageRequest, null);
        // Relationships named by include are assembled before localization, which also receives
        // include so it can reach the included resources.
        resourceAssembler.assembleRelationships(includeValue, resultPage);

        resourceAssembler.localize(resultPage, metaType, includeValue);

        return new ResponseEntity<>(resultPage,HttpStatus.OK);
    }
}
