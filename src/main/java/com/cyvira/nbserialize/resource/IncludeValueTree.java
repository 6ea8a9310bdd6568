package com.cyvira.nbserialize.resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns a JSON:API include string into a tree of relationship names, rooted at a node named
 * "this".
 */
public class IncludeValueTree {
	
	protected static final String ROOT_NODE_VALUE = "this";
	
	public static class Node {
		private String value; // the relationship name of this node
		private Node parentNode; // the parent node
		private List<Node> children = new ArrayList<Node>(); // the children nodes 
		
		public Node(String val) {
			this.value = val;
		}
		
		public Node(Node parent, String val) {
			this.parentNode = parent;
			this.value = val;
		}
		
		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public Node getParentNode() {
			return parentNode;
		}

		public void setParentNode(Node parentNode) {
			this.parentNode = parentNode;
		}

		public List<Node> getChildren() {
			return children;
		}

		public void setChildren(List<Node> children) {
			this.children = children;
		}

		public void addChild(Node child) {
			this.children.add(child);
		}
	}
	
	public static Node convertToTree(String includeValue) {
		Node root = new Node(null, ROOT_NODE_VALUE);
		if (includeValue == null || includeValue.isEmpty()) {
			return root;
		}

		// Maps each dotted relationship path to its node; the root is keyed "this".
		// For example "a.b,a.c" gives root -> a -> (b, c).
		Map<String,Node> map = new HashMap<String,Node>();
		// Parents are always added before their children, because each path is walked from left to
		// right.
		map.put("this", root);
		List<String> values = Arrays.asList(includeValue.split(","));
		// Removing duplicates here means a repeated path does not add a node twice; shared
		// prefixes are reused through the map.
		Set<String> uniqueRelationships = new HashSet<String>(values);

		for (String eachValue: uniqueRelationships) {
			List<String> rels = Arrays.asList(eachValue.split("\\."));
			String key = "this";
			for (String eachRel: rels) {
				key = buildKey(map, key, eachRel);
			}
		}
		return root;
	}

	private static String buildKey(Map<String,Node> map, String key, String eachRel) {
		// build key parent
		String parentKey = key;
		
		// The key is the full dotted path, so the same name under two different parents gives two
		// separate nodes.
		key = "this".equals(key) ? eachRel: (key + "." + eachRel);
		if(!map.containsKey(key)) {
			// build the new node
			Node parent = map.get(parentKey); // parent key exists
			Node newChild = new Node(parent, eachRel);
			// add it into the parent node's children
			parent.addChild(newChild);
			// put it into the map
			map.put(key, newChild);
		}
		return key;
	}

}
