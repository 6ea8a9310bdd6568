/*
 * Holds shared string constants for the MSSQL configuration endpoints: URL paths, table and
 * mapping names, paging and sort defaults, and the field names each list may be sorted by.
 */
package com.cyvira.config.mssql.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MssqlConstants {
    
	public static final String CONFIG_WORKLOADS_MSSQL_INSTANCES = "/config/workloads/mssql/instances";
	public static final String INSTANCE_GROUPS_URL = "/config/workloads/mssql/instance-groups";
	public static final String DARS_SC_INSTANCE_GROUP = "DARS_SC_InstanceGroup";
	public static final String DARS_SC_INSTANCE_REPOSITORY = "DARS_SC_InstanceRepository";
	public static final String DARS_SC_AVAILABILITY_GROUP_WITH_REGISTERED_INSTANCES = "DARS_SC_AGWithRegisteredInstances";
	public static final String DARS_SC_AG_INSTANCE_REPOSITORY = "DARS_SC_AGInstanceRepository";
	public static final String DARS_SC_INSTANCE_POLICY_MAPPING = "DARS_MAIN.DARS_SC_Instance_Policy_Mapping";
	public static final String DARS_SC_INSTANCE_GROUP_POLICY_MAPPING = "DARS_MAIN.DARS_SC_Instance_Group_Policy_Mapping";
	public static final String DARS_SC_AVAILABILITY_GROUP_POLICY_MAPPING = "DARS_MAIN.DARS_SC_AvailabilityGroup_Policy_Mapping";
	public static final String POLICY_URL = "/config/policies";
	public static final String DARS_MAIN = "DARS_MAIN";
	/**
	 * The paging defaults are kept as strings: a limit of 10 rows starting at offset 0.
	 */
	public static final String DEFAULT_PAGE_LIMIT_STR = "10";
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";
    public static final String DEFAULT_SORT_FIELD_INSTANCE = "id";
    public static final String DEFAULT_SORT_FIELD = "instanceGroupName";
    public static final String DEFAULT_SORT_FIELD_AG = "id";
    public static final String DEFAULT_SORT_FIELD_AG_REPLICAS = "id";
	public static final String INCLUDE = "include";
    /**
     * The name of the derived state field. MssqlNbFilterCustomizer and SortUtils both match this
     * exact string and replace it with conditions or keys on the registration and ignoreUntil
     * columns.
     */
    public static final String STATE_FIELD_NAME = "state";
    /**
     * The dotted form of the instance group name, which SortUtils rewrites to the flat
     * instanceGroupName sort key.
     */
    public static final String INSTANCE_GROUP_NAME_FIELD = "mssqlInstanceGroup.instanceGroupName";
    
    /**
     * Holds the flat names that SortUtils produces (registeredTimeUTC, ignoreUntil,
     * instanceGroupName) but not state or the dotted path. A sort on state therefore passes
     * validateSortFields only after it has been transformed.
     */
    public static final Set<String> INSTANCE_SORT_FIELDS = new HashSet<String>(Arrays.asList("id",
    		"instanceName","state","hostName","clusterType","registeredTimeUTC","ignoreUntil","instanceGroupName"));
    
    public static final Set<String> INSTANCE_GROUP_SORT_FIELDS = new HashSet<String>(Arrays.asList("id",
    		"instanceGroupName"));
    
    public static final Set<String> AVAILABILITY_GROUP_SORT_FIELDS = new HashSet<String>(Arrays.asList("id",
    		"availabilityGroupId","availabilityGroupName","clusterName"));
    
    /**
     * The class only carries constants and cannot be instantiated.
     */
    private MssqlConstants() {
		// private constructor
	}
}
