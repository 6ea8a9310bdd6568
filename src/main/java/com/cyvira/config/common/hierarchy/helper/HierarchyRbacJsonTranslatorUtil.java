/*
 * Reads the JSON expression trees made from RBAC criteria strings and pulls out the literal
 * arguments of allowed method calls on a given attribute. It also tells whether a criteria list
 * grants universal access. deserializeJsonNode walks the tree with an explicit stack: binary
 * operators expand into their two operands, method calls with an allowed name are inspected, and
 * all other nodes are dropped. The component holds no state between calls.
 */
package com.cyvira.config.common.hierarchy.helper;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HierarchyRbacJsonTranslatorUtil {

	/**
	 * Field names and type tags of the expression tree nodes read below.
	 */
	private static final String BINARY_OPERATOR_CONSTANT = "binaryOperator";
	private static final String TYPE_CONSTANT = "type";
	private static final String RIGHT_CONSTANT = "right";
	private static final String LEFT_CONSTANT = "left";
	private static final String ATTRIBUTE_CONSTANT = "attribute";
	private static final String LITERAL_CONSTANT = "literal";
	private static final String MEMBER_CONSTANT = "member";
	private static final String VALUE_CONSTANT = "value";
	private static final String METHOD_CALL_CONSTANT = "methodCall";
	private static final String METHOD_CONSTANT = "method";
	private static final String PARAMETERS_CONSTANT = "parameters";

	public List<String> deserializeJsonNode(JsonNode node, String searchKey, List<String> allowedOperators) {

		if (node == null) {
			return Collections.emptyList();
		}
		// Left is pushed before right, so right operands pop first. For "A and B", B's value is
		// listed before A's.
		Deque<JsonNode> nodeStack = new ArrayDeque<>();
		List<String> resultList = new ArrayList<>();

		nodeStack.push(node);

		while (!nodeStack.isEmpty()) {
			JsonNode tempNode = nodeStack.pop();

			// Assumes every node carries a textual "type" field.
			if (tempNode.get(TYPE_CONSTANT).textValue().equals(BINARY_OPERATOR_CONSTANT)) {
				JsonNode leftNode = tempNode.get(LEFT_CONSTANT);
				JsonNode rightNode = tempNode.get(RIGHT_CONSTANT);
				// A plain member-to-literal comparison holds no method call, so its subtree is
				// skipped without descending.
				if (leftNode.get(TYPE_CONSTANT).textValue().equals(MEMBER_CONSTANT)
					&& rightNode.get(TYPE_CONSTANT).textValue().equals(LITERAL_CONSTANT)) {
					continue;
				}
				nodeStack.push(leftNode);
				nodeStack.push(rightNode);

			} else if (tempNode.get(TYPE_CONSTANT).textValue().equals(METHOD_CALL_CONSTANT)) {
				String method = tempNode.get(METHOD_CONSTANT).textValue();

				if (allowedOperators.contains(method)) {
					JsonNode paramsNode = tempNode.get(PARAMETERS_CONSTANT);
					if (paramsNode.isArray()) {
						String key = null;
						String value = null;
						// If several member or literal parameters appear, the last of each wins.
						// With no literal, value stays null and null is added on a key match.
						for (JsonNode subParams : paramsNode) {
							if (subParams.get(TYPE_CONSTANT).textValue().equals(MEMBER_CONSTANT)) {
								key = subParams.get(ATTRIBUTE_CONSTANT).textValue();
							} else if (subParams.get(TYPE_CONSTANT).textValue().equals(LITERAL_CONSTANT)) {
								value = subParams.get(VALUE_CONSTANT).textValue();
							}
						}
						if (key != null && key.equals(searchKey)) {
							resultList.add(value);
						}
					}
				}
			}
		}
		return resultList;
	}

	/**
	 * Returns true when any entry equals "true", ignoring case. A null or empty list gives false.
	 */
	public Boolean hasUniversalAccess(List<String> objectCriterias) {
		if (objectCriterias == null) {
			return false;
		}
		for (String objectCriteria : objectCriterias) {
			if ("true".equalsIgnoreCase(objectCriteria)) {
				return true;
			}
		}
		return false;
	}
}
