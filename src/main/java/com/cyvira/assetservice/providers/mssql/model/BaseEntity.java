/*
 * Read accessors for an asset entity: first and last discovery times, provider-generated id,
 * display name, detection method, and its set of subscription links.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;

import java.util.Date;
import java.util.Set;

public interface BaseEntity {

	Date getFirstDiscoveredTime();

	Date getLastDiscoveredTime();

	String getProviderGeneratedId();

	String getDisplayName();

	DetectionMethod getDetectionMethod();

	Set<? extends SubscribedEntity> getSubscribedEntities();
}
