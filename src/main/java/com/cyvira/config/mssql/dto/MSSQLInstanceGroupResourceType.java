/*
 * Holds the JSON:API type string that MSSQLInstanceGroupDto declares; it cannot be instantiated.
 */
package com.cyvira.config.mssql.dto;

public class MSSQLInstanceGroupResourceType {
	
	public static final String MSSQL_INSTANCE_GROUP_DTO_TYPE = "mssqlInstanceGroup";

	private MSSQLInstanceGroupResourceType() {
	}
}
