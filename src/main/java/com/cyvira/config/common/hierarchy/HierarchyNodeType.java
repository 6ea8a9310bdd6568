/*
 * Enumerates hierarchy node kinds, each with a numeric id and a name equal to its constant.
 * Lookups by id fall back to UNKNOWN_TYPE instead of throwing.
 */
package com.cyvira.config.common.hierarchy;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum HierarchyNodeType {
		VCENTER(0, "VCENTER"),
		DATACENTER(1, "DATACENTER"),
		FOLDER(2, "FOLDER"),
		HOST(3, "HOST"),
		CLUSTER(5, "CLUSTER"),
		UNKNOWN_TYPE(-99, "UNKNOWN_TYPE"),
		RHV_SERVER(10, "RHV_SERVER"),
        STORAGE_DOMAIN(11, "STORAGE_DOMAIN");
	
	private int id;
	private String name;
	private static final ILogger LOGGER = LoggerFactory.getLogger(HierarchyNodeType.class);
	
	private HierarchyNodeType(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Ids are not contiguous, so an unused id such as 4 logs an error and yields UNKNOWN_TYPE.
	 */
	public static HierarchyNodeType fromId(int id) {
		for (HierarchyNodeType type : HierarchyNodeType.values()) {
			if (type.id == id) {
				return type;
			}
		}
		LOGGER.error("Enum not mapped " + id);
		return UNKNOWN_TYPE;
	}
	
	public static HierarchyNodeType fromId(String id) {
		try {
			// Null or non-numeric input such as "abc" throws NumberFormatException here, which is
			// logged and mapped to UNKNOWN_TYPE.
			int intId = Integer.parseInt(id);
			return HierarchyNodeType.fromId(intId);
		} catch (NumberFormatException | EnumConstantNotPresentException e) {
			LOGGER.error(e);
			return UNKNOWN_TYPE;
		}
	}
}
