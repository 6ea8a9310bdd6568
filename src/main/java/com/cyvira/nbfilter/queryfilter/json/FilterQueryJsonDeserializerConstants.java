/*
 * String names for filter JSON nodes, each equal to a key or type value that JsonExpressionVisitor
 * writes, such as "type", "left" and "edmType".
 */
package com.cyvira.nbfilter.queryfilter.json;

/**
 * Filter Query JSON Deserializer constants
 */
public class FilterQueryJsonDeserializerConstants {
	/**
	 * This is a value of the "type" key, not a key; the literal and member constants below are
	 * too.
	 */
	public static final String BINARY_OPERATOR_CONSTANT = "binaryOperator";
	public static final String TYPE_CONSTANT = "type";
	public static final String RIGHT_CONSTANT = "right";
	public static final String LEFT_CONSTANT = "left";
	public static final String ATTRIBUTE_CONSTANT = "attribute";
	public static final String LITERAL_CONSTANT = "literal";
	public static final String MEMBER_CONSTANT = "member";
	public static final String VALUE_CONSTANT = "value";
	public static final String OPERATOR_CONSTANT = "operator";
	public static final String EDM_TYPE_CONSTANT = "edmType";

}
