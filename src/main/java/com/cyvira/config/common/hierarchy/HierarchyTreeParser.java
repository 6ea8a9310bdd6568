package com.cyvira.config.common.hierarchy;

import com.cyvira.config.vmware.exception.UnauthorizedOnHostException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Searches and prunes hierarchy trees. validateNodeInHierarchy finds nodes by type and name,
 * breadth-first. getHierarchyBasedOnRules filters slash-separated path rules for one server,
 * copies the tree, marks the nodes along each existing rule path, then cuts away unmarked
 * branches. addPaths copies the tree and gives each node its parent's slash path.
 */
public class HierarchyTreeParser {

	private static final ILogger LOGGER = LoggerFactory.getLogger(HierarchyTreeParser.class);

	/**
	 * A node matches when its type name is in nodeTypes, compared case-sensitively, and its name
	 * equals nodeName. A match's children are not queued, so matches nested under it are not
	 * returned.
	 */
	public List<HierarchyTreeNode> validateNodeInHierarchy(HierarchyTreeNode root, String nodeName,
			Set<String> nodeTypes) {
		String who = ":validateNodeInHierarchy() - ";
		List<HierarchyTreeNode> resultList = new LinkedList<>();
		if (null != root) {
			Queue<HierarchyTreeNode> queue = new LinkedList<>();
			queue.add(root);
			while (!queue.isEmpty()) {
				HierarchyTreeNode node = queue.remove();
				if (!nodeTypes.contains(node.getType())) {
					queue.addAll(node.getChildren());
				} else if (node.getName().equals(nodeName)) {
					resultList.add(node);
				} else {
					queue.addAll(node.getChildren());
				}
			}
		}
		LOGGER.info(who + "Number of matching nodes: " + resultList.size());
		for (HierarchyTreeNode node : resultList) {
			LOGGER.info(who + "Node name: " + node.getName() + "; node type: " + node.getType());
		}
		return resultList;
	}

	public Optional<HierarchyTreeNode> getHierarchyBasedOnRules(HierarchyTreeNode root, String serverName, List<String> rulesList){
		if (root == null)
			return Optional.empty();

		List<String> rules = getOptimizedRules(rulesList, serverName);
		// No usable rule means no access and throws; this is also the outcome for an empty
		// serverName.
		if (CollectionUtils.isEmpty(rules))
			throw new UnauthorizedOnHostException(serverName);

		// A rule whose path is absent is skipped. If no rule matches, the root stays unselected
		// and is returned without children.
		HierarchyTreeNode startNode = new HierarchyTreeNode(root);
		for (String rule : rules){
			String[] tokenizePath = StringUtils.split(rule,"/");
			if (validatePathExists(startNode, tokenizePath))
				markValidPath(startNode, tokenizePath);
		}

		extractMarkedTree(startNode);
		return Optional.ofNullable(startNode);
	}

	/**
	 * A selected node keeps only its selected children, each pruned the same way. A selected node
	 * with no selected child is where a rule ended, so it keeps its whole subtree. An unselected
	 * node loses all its children. For example, rule "vc/dc1" on vc{dc1{h1,h2},dc2} yields
	 * vc{dc1{h1,h2}}.
	 */
	private void extractMarkedTree(HierarchyTreeNode root) {
		if (root != null && root.isSelected()) {
			List<HierarchyTreeNode> children = root.getChildren();
			boolean selected = false;
			for (HierarchyTreeNode node : children){
				if (node.isSelected())
					selected = true;
			}
			if (selected){
				List<HierarchyTreeNode> updatedChildren = new ArrayList<>();
				for (HierarchyTreeNode node : children){
					if (node.isSelected()){
						extractMarkedTree(node);
						updatedChildren.add(node);
					}
					root.setChildren(updatedChildren);
				}
			}
		} else if (root != null){
			root.setChildren(Collections.emptyList());
		}
	}

	/**
	 * Relies on validatePathExists having passed, so each step finds the first child named
	 * tokenizedPath[i], just as that check did.
	 */
	private void markValidPath(HierarchyTreeNode root, String[] tokenizedPath) {
		HierarchyTreeNode startNode = root;
		startNode.setSelected(true);

		List<HierarchyTreeNode> children = new ArrayList<>();
		children.addAll(startNode.getChildren());
		for (int i = 1; i < tokenizedPath.length; i++) {
			List<HierarchyTreeNode> nextChildren = new ArrayList<>();
			 for (HierarchyTreeNode node : children){
				 if (node.getName().equals(tokenizedPath[i])) {
					 nextChildren.addAll(node.getChildren());
					 node.setSelected(true);
					 break;
				 }
			 }
			 children.clear();
			 children.addAll(nextChildren);
		}
	}

	/**
	 * Token 0 must equal rootNode's name, and each later token must equal the name of a child at
	 * the next level, compared case-sensitively. The first such child is the one followed.
	 */
	public boolean validatePathExists(HierarchyTreeNode rootNode, String[] tokenizedPath){
		if (rootNode == null || tokenizedPath == null || tokenizedPath.length <= 0)
			return false;

		List<HierarchyTreeNode> initialList = new ArrayList<>();
		initialList.add(rootNode);

		for (int i = 0; i < tokenizedPath.length; i++){
			boolean found = false;
			for (HierarchyTreeNode node : initialList){
				if (tokenizedPath[i].equals(node.getName())) {
					found = true;
					initialList.clear();
					initialList.addAll(node.getChildren());
					break;
				}
			}
			if (!found)
				return false;
		}
		return true;
	}

	protected String cleanUpRule(String rule) {
		rule = StringUtils.stripStart(rule, "/");
		rule = StringUtils.stripEnd(rule, "/");
		return rule;
	}

	protected List<String> getOptimizedRules(List<String> rulesList, String serverName) {
		String who = ":getOptimizedRules() - ";

		if (CollectionUtils.isEmpty(rulesList)) {
			LOGGER.info(who + "No rules found to optimize");
			return Collections.emptyList();
		}

		if (StringUtils.isEmpty(serverName)){
			LOGGER.info(who + "server name cannot be empty");
			return Collections.emptyList();
		}

		// Cleanup runs before distinct, so "/vc/a/" and "vc/a" collapse into one rule.
		List<String> rulesWithoutDuplicates = rulesList.stream()
				.map(n -> cleanUpRule(n))
				.distinct()
				.collect(Collectors.toList());

		Iterator<String> iterator = rulesWithoutDuplicates.iterator();
		while (iterator.hasNext()) {
			String rule = iterator.next();
			// Keeps only rules whose first segment equals serverName, ignoring case. A rule that
			// is only slashes splits to an empty array and is removed.
			String[] segments = StringUtils.split(rule, "/");
			if (segments.length == 0 || !segments[0].equalsIgnoreCase(serverName)) {
				iterator.remove();
			}
		}

		// Drop rules that lie below another rule's path
		List<String> rulesToRemove = new ArrayList<>();
		// Needed because a descendant rule would select a child of the ancestor's end node and
		// prune that child's siblings: "vc/dc1/h1" would narrow "vc/dc1" down to h1. The added "/"
		// keeps "vc/dc10" from counting as being under "vc/dc1".
		for (String topRule : rulesWithoutDuplicates) {
			for (String innerRule : rulesWithoutDuplicates) {
				if (!(topRule).equals(innerRule)
						&& topRule.startsWith(innerRule + "/")) {
					rulesToRemove.add(topRule);
				}
			}
		}
		rulesWithoutDuplicates.removeAll(rulesToRemove);
		return rulesWithoutDuplicates;
	}

	public HierarchyTreeNode addPaths(HierarchyTreeNode root) {
		if (null != root) {
			HierarchyTreeNode node = new HierarchyTreeNode(root);
			node.setPath("/");
			addPaths2Nodes(node);
			return node;
		}
		return null;
	}

	/**
	 * Under a DATACENTER, "/host/" is appended. So vc at "/" gives dc1 the path "/vc/", its
	 * cluster c1 gets "/vc/dc1/host/", and a host in c1 gets "/vc/dc1/host/c1/".
	 */
	private void addPaths2Nodes(HierarchyTreeNode root) {
		if(root != null) {

			for (HierarchyTreeNode child : root.getChildren()) {
				// Children of a datacenter get "/host/" added to their path
				if (root.getType().equalsIgnoreCase(HierarchyNodeType.DATACENTER.getName())) {
					child.setPath(root.getPath() + root.getName() + "/host/");
				} else {
					child.setPath(root.getPath() + root.getName() + "/");
				}

				addPaths2Nodes(child);
			}
		}
	}


}
