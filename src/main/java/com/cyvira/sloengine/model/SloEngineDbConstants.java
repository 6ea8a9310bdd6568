/*
 * Schema, table, view and unique-index names used by the entity mappings. They are compile-time
 * constant Strings, which is why annotations such as @Table can reference them.
 */
package com.cyvira.sloengine.model;

public class SloEngineDbConstants {
	public static final String NBWEBSVC_SCHEMA = "NBWEBSVC";
	public static final String SLO_DEFINITION_TABLE = "SLO_Definition";
	public static final String SLO_CAPABILITY_TABLE = "SLO_Capability";
	public static final String SLO_SLP_MAPPING_TABLE = "SLO_SLP_Mapping";
	public static final String SLO_SUBSCRIPTION_TABLE = "SLO_Subscription";
	public static final String SLO_POLICY_MAPPING_TABLE = "SLO_Policy_Mapping";

	public static final String EMM_V_SLO_SUBSCRIPTION_COUNT_OBJECTS_VIEW = "EMM_V_SLO_Subscription_Count_Objects";
	public static final String AK_SLO_UNIQ_NAME_SLO_DEFI_UNIQUEINDEX = "AK_SLO_UNIQ_NAME_SLO_DEFI";

}
