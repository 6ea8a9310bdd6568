/*
 * Turns an access definition DTO into a domain AccessDefinition, replacing its operation and role
 * references with entities loaded by namespace and by id. Each bad reference throws
 * InvalidInputException naming the offending property path, built by prepending the caller's
 * prefix. For example, prefix "acl[2]." gives "acl[2].operations[0]" or "acl[2].role.id".
 * Operations are hydrated before the role, so an operation error is reported ahead of a role
 * error.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultAccessDefinitionHydrator implements AccessDefinitionHydrator {

    @Autowired
    private AccessControlAccessManager accessManager;

    @Autowired
    private AccessControlConverter accessControlConverter;

    @Autowired
    private RoleDao roleDao;

    @Autowired
    private OperationDao operationDao;

    @Override
    public AccessDefinition hydrate(AccessDefinitionDto accessDefinitionDto, String prefix) throws InvalidInputException {

        AccessDefinition accessDefinition =
                accessControlConverter.convert(accessDefinitionDto, AccessDefinition.class);

        accessDefinition.setOperations(hydrateOperations(accessDefinitionDto.getOperations(), prefix));
        accessDefinition.setRole(hydrateRole(accessDefinitionDto.getRole(), prefix));

        return accessDefinition;
    }

    @Override
    public Set<Operation> hydrateOperations(List<OperationDto> operationDtos, String prefix) throws InvalidInputException {

        // A null operation list is accepted and yields an empty set, unlike a null role, which is
        // rejected.
        if (operationDtos == null) {
            return new HashSet<>();
        }

        ListIterator<OperationDto> iterator = operationDtos.listIterator();
        int index;
        OperationDto dto;
        Set<Operation> operations = new HashSet<>();

        while (iterator.hasNext()) {

            // nextIndex is read before next so the index matches the element about to be returned,
            // keeping error paths aligned with list positions.
            index = iterator.nextIndex();
            dto = iterator.next();

            String property = prefix + "operations[" + index + "]";

            if (dto == null) {
                throw new InvalidInputException(property, new LocalizableMessage("common.error.IsNull"));
            } else if (dto.getNamespace() == null) {
                // A missing namespace is reported under the ".id" sub-property.
                throw new InvalidInputException(property + ".id", new LocalizableMessage("common.error.IsNull"));
            }

            final Operation operation = operationDao.getOperationByNamespace(dto.getNamespace())
                    .orElseThrow(() -> new InvalidInputException(property, new LocalizableMessage("common.error.NotFound")));

            // Collecting into a HashSet collapses repeated references to the same operation, as
            // far as Operation equality allows.
            operations.add(operation);

        }

        return operations;
    }

    @Override
    public Role hydrateRole(RoleDto roleDto, String prefix) throws InvalidInputException {

        String property = prefix + "role";

        if (roleDto == null) {
            throw new InvalidInputException(property, new LocalizableMessage("common.error.IsNull"));
        } else if (roleDto.getId() == null) {
            throw new InvalidInputException(property + ".id", new LocalizableMessage("common.error.IsNull"));
        }

        // A role that exists but is not viewable gives the same NotFound error as a missing one,
        // so its existence is not revealed.
        return roleDao.getRoleById(roleDto.getId())
                .filter(r -> accessManager.checkAccess(RootNamespaces.VIEW, r))
                .orElseThrow(() -> new InvalidInputException(property, new LocalizableMessage("common.error.NotFound")));

    }

}
