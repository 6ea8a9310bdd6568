/*
 * Ranks the four cloud resource kinds by nesting depth, from platform at 1 to instance alias at 4,
 * and pairs each with its DTO class. getBydepth maps a depth back to its constant.
 */
package com.cyvira.cloud.mgmt.utils;

import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.ServiceProvider;

public enum ResourceType {

	CLOUD_PLATFORM(1, CloudPlatformProvider.class), CLOUD_PROVIDER(2, ServiceProvider.class), CLOUD_INSTANCE(3,
			CloudInstance.class), CLOUD_INSTANCE_ALIAS(4, Alias.class);

	private int depth;
	private Class<?> type;

	private ResourceType(int depth, Class<?> type) {
		this.depth = depth;
		this.type = type;
	}

	public int getDepth() {
		return depth;
	}

	public Class<?> getType() {
		return type;
	}
	
	/**
	 * Any depth outside 1 to 4, such as 0 or 5, returns null, so callers must check the result.
	 */
	public static ResourceType getBydepth(int depth) {
		if(depth == 1)
			return CLOUD_PLATFORM;
		else if(depth == 2)
			return CLOUD_PROVIDER;
		else if(depth == 3)
			return CLOUD_INSTANCE;
		else if(depth == 4)
			return CLOUD_INSTANCE_ALIAS;
		
		return null;
	}
}
