/*
 * Holds a single String constant whose value is namedQueryCreated.
 */
package com.cyvira.workerservice.util;

public class AssetServiceConstants {

	public static final String NAMED_QUERY_CREATED = "namedQueryCreated";
}
