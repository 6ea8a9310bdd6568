/*
 * Builds access-definition DTOs for the rules. It can produce a direct definition for one role id,
 * one definition per parseable role-id string, or one for a host's role fetched or created on
 * demand. It can also copy another namespace's effective ACL with a new propagation. The effective
 * ACL starts with the namespace's own definitions that apply to the object. It then adds the
 * child-propagating definitions of its ancestors, walking back through the parent list and
 * stopping at the first object that does not inherit.
 */
package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.dao.ManagedObjectDao;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.service.HostRoleService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultRuleAccessDefinitionFactory implements RuleAccessDefinitionFactory {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRuleAccessDefinitionFactory.class);

	@Autowired protected AccessControlConverter accessControlConverter;
	@Autowired private HostRoleService hostRoleService;
	@Autowired private ManagedObjectDao managedObjectDao;
	@Autowired private OperationDao operationDao;
	
	@Override
	public List<AccessDefinitionDto> getAccessDefinitions(int roleId, List<String> operationNamespaces,
			Propagation propagation) {
		
		List<AccessDefinitionDto> acl = new ArrayList<>();
		acl.add(getAccessDefinition(roleId, operationNamespaces, propagation));
		return acl;
	}
	
	@Override
	public List<AccessDefinitionDto> getIndirectRoleAccessDefinitions(List<String> roleIds, List<String> operationNamespaces,
			Propagation propagation) {
	
		List<AccessDefinitionDto> acl = new ArrayList<>();
		
		for (String roleId : roleIds) {
			try {
				// An id that is not an integer is logged and skipped, so the result can be shorter
				// than roleIds.
				acl.add(getAccessDefinition(Integer.parseInt(roleId), operationNamespaces, propagation));
			}
			catch(NumberFormatException e) {
				LOGGER.error("Unable to add access definition for invalid role id [" + roleId + "]");
			}
		}	

		return acl;
	}
	
	@Override
	public List<AccessDefinitionDto> getDeriveAccessDefinitions(Namespace derivedFromNamespace, Propagation propagation) {
		return getCombinedEffectiveAcl(derivedFromNamespace, propagation);
	}
	
	@Override
	public List<AccessDefinitionDto> getHostAccessDefinitions(String hostId, List<String> operationNamespaces, Propagation propagation) {
		List<AccessDefinitionDto> acl = new ArrayList<>();
		// A null host id gives an empty list and no role lookup or creation.
		if (hostId != null) {
			int roleId = hostRoleService.getOrCreateHostRole(hostId).getId();
			acl.add(getAccessDefinition(roleId, operationNamespaces, propagation));
		}
		return acl;
	}
	
	/**
	 * A null namespace yields an empty list. The set drops definitions that are equal under
	 * AccessDefinitionDto's equals, which can happen once every propagation has been overwritten
	 * with the same value. The order of the result is not preserved.
	 */
	private List<AccessDefinitionDto> getCombinedEffectiveAcl(Namespace namespace, Propagation propagation) {
		
		Set<AccessDefinitionDto> combinedEffectiveAcl = new HashSet<>();

		if (namespace != null) {			
			List<AccessDefinitionDto> updatedWithPropagationAcls = getUpdatedAcls(getEffectiveAcl(namespace) , propagation);
			combinedEffectiveAcl.addAll(updatedWithPropagationAcls);
		}
		
		return new ArrayList<>(combinedEffectiveAcl);
	}
	
	private List<AccessDefinitionDto> getUpdatedAcls(List<AccessDefinitionDto> acls, Propagation propagation) {

		List<AccessDefinitionDto> updatedAclList = new ArrayList<>();

		for (AccessDefinitionDto accessDefinition : acls) {
			// A new DTO is built instead of changing the converted one; its role and operations
			// list are the same objects as the source's.
			AccessDefinitionDto accessDefWithUpdatedPropagation = new AccessDefinitionDto();
			accessDefWithUpdatedPropagation.setRole(accessDefinition.getRole());
			accessDefWithUpdatedPropagation.setPropagation(propagation);
			accessDefWithUpdatedPropagation.setOperations(accessDefinition.getOperations());
			updatedAclList.add(accessDefWithUpdatedPropagation);
		}
	
		return updatedAclList;
	}
	
	private List<AccessDefinitionDto> getEffectiveAcl(Namespace namespace) {

		List<AccessDefinitionDto> effectiveAcl = new ArrayList<>();

		List<Namespace> namespaces = namespace.getParents();
		// The namespace is appended last, so this relies on getParents returning a modifiable
		// list.
		namespaces.add(namespace);
		Map<Namespace, ManagedObject> objects = managedObjectDao.getManagedObjectsByNamespace(namespaces);

		// check this objects ACL
		ManagedObject object = objects.get(namespace);
		if (object != null) {
			for (AccessDefinition ad : object.getAcl()) {
				// On the object itself, only definitions whose propagation applies to the object
				// are counted.
				if (ad.getPropagation().appliesToObject()) {
					effectiveAcl.add(accessControlConverter.convert(ad, AccessDefinitionDto.class));
				}
			}

			// if no inherit, then we are done
			if (!object.getInherit()) {
				return effectiveAcl;
			}
		}

		// check parents ACL for propagation ACLs
		ListIterator<Namespace> namespaceIterator = namespaces.listIterator(namespaces.size() - 1);
		while (namespaceIterator.hasPrevious()) {
			ManagedObject parent = objects.get(namespaceIterator.previous());
			if (parent != null) {

				// check this parent's ACL for propagation ACLs
				for (AccessDefinition ad : parent.getAcl()) {
					if (ad.getPropagation().appliesToChildren()) {
						// Ancestor definitions are appended after the object's own ones, in walk
						// order.
						effectiveAcl.add(accessControlConverter.convert(ad, AccessDefinitionDto.class));
					}
				}

				// if no inherit, then we are done
				if (!parent.getInherit()) {
					return effectiveAcl;
				}
			}
		}

		return effectiveAcl;
	}
	
	private AccessDefinitionDto getAccessDefinition(int roleId, List<String> operationNamespaces, Propagation propagation) {
		
		AccessDefinitionDto accessDefinitionDto = new AccessDefinitionDto();

		accessDefinitionDto.setPropagation(propagation);
		
		RoleDto roleDto = new RoleDto();
		roleDto.setId(roleId);
		accessDefinitionDto.setRole(roleDto);

		// Operation strings become operation DTOs in their given order, each parsed with
		// Namespace.fromString; the role DTO carries only the id.
		List<OperationDto> operationDtos = operationNamespaces.stream()
				.map(namespace -> new OperationDto(Namespace.fromString(namespace)))
				.collect(Collectors.toList());
		
		accessDefinitionDto.setOperations(operationDtos);

		return accessDefinitionDto;
	}
}
