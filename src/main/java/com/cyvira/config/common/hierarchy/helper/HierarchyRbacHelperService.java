/*
 * Filters a hierarchy tree by the current user's RBAC criteria for one object type and permission.
 * applyRbacRules fetches the criteria list and returns the node unchanged when the translator
 * reports universal access. Otherwise getAllowedPathList parses each criteria into a JSON
 * expression tree and collects the literal values of "startswith" calls on the VMware absolute
 * path attribute. HierarchyTreeParser then prunes the tree to those paths. An empty path list
 * raises UnauthorizedException, and expression parse failures are rethrown as NBException.
 */
package com.cyvira.config.common.hierarchy.helper;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.config.common.hierarchy.HierarchyTreeParser;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.JsonQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.model.criteria.ObjectType;
import com.cyvira.security.rbac.service.RBACFilterCriteriaService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class HierarchyRbacHelperService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(HierarchyRbacHelperService.class);

	/**
	 * Parses each criteria string into the JSON expression tree that the translator walks.
	 */
	@Autowired
	@Qualifier("assetDbRbacJsonQueryFilter")
	private JsonQueryFilter rbacJsonQueryFilter;

	@Autowired
	private RBACFilterCriteriaService rbacFilterCriteriaService;

	@Autowired
	private HierarchyRbacJsonTranslatorUtil translator;

	public Optional<HierarchyTreeNode> applyRbacRules(final HierarchyTreeNode node, final String serverName,
		final String permission, final ObjectType objectType) throws NBException {

		String who = ":applyRbacRules() - ";

		List<String> rules = null;

		try {
			List<String> objectCriteriaList = rbacFilterCriteriaService.getCriteriaList(objectType, permission);

			// A single "true" entry among the criteria grants the whole tree with no parsing at
			// all.
			if (isSuperUser(objectCriteriaList)) {
				return Optional.of(node);
			}

			rules = getAllowedPathList(objectCriteriaList, objectType);
			// CollectionUtils.isEmpty also treats null as empty. Criteria that hold no startswith
			// on the path attribute land here too and are denied.
			if (CollectionUtils.isEmpty(rules)) {
				LOGGER.error(who + "No rbac object criterias found for the user");
				throw new UnauthorizedException();
			}
			HierarchyTreeParser parser = new HierarchyTreeParser();
			return parser.getHierarchyBasedOnRules(node, serverName, rules);
		} catch (NBExpressionVisitException e) {
			LOGGER.error(who + "Unable to apply rbac rules on the hierarchial data", e);
			throw new NBException("Unable to apply rbac rules on the hierarchial data");
		}
	}

	/**
	 * For example, a criteria whose filter tree holds a startswith call with member
	 * "extendedAttributes/vmAbsolutePath" and literal "/dc1/vms" contributes "/dc1/vms". Any other
	 * attribute or operator adds nothing.
	 */
	private List<String> getAllowedPathList(List<String> objectCriteriaList,
		ObjectType objectType) throws NBExpressionVisitException {

		String vmwareAssetPath = "extendedAttributes/vmAbsolutePath";
		// Paths tested with any other operator are ignored rather than rejected.
		List<String> supportedVmwareAssetPathOperators = new ArrayList<>(Arrays.asList("startswith"));
		List<String> pathList = new ArrayList<>();

		for (String objectCriteria : objectCriteriaList) {
			JsonNode path = rbacJsonQueryFilter.getFilterFor(objectType.toString(), objectCriteria);
			List<String> vmPathList = translator.deserializeJsonNode(path, vmwareAssetPath, supportedVmwareAssetPathOperators);
			// Paths are appended in criteria order, and duplicates across criteria are kept.
			pathList.addAll(vmPathList);
		}
		return pathList;
	}

	private boolean isSuperUser(List<String> objectCriteriaList) {
		return translator.hasUniversalAccess(objectCriteriaList);
	}
}
