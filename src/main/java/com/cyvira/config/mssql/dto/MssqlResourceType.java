/*
 * Collects the JSON:API type strings for the MSSQL resources.
 */
package com.cyvira.config.mssql.dto;

public class MssqlResourceType {
	
	public static final String MSSQL_INSTANCE_DTO_TYPE = "mssqlInstance";
	/**
	 * Has the same value as MSSQLInstanceGroupResourceType's constant, so both name one resource
	 * type and must change together.
	 */
	public static final String MSSQL_INSTANCE_GROUP_TYPE = "mssqlInstanceGroup";
	public static final String MSSQL_AVAILABILITY_GROUP_DTO_TYPE = "mssqlAvailabilityGroup";
	public static final String MSSQL_FILEGROUP_DTO_TYPE = "mssqlFilegroup";
	public static final String MSSQL_DATABASE_DTO_TYPE = "mssqlDatabase";
	public static final String MSSQL_DATABASE_FILE_DTO_TYPE = "mssqlDatabaseFile";
}
