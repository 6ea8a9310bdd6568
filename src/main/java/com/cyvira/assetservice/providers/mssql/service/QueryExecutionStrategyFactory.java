/*
 * Maps an AssetType to the matching Spring-injected query executor bean, and HostIterator asks it
 * for the INSTANCE strategy.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.providers.mssql.enums.AssetType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class QueryExecutionStrategyFactory {

	@Autowired
	InstanceQueryExecutor instanceQueryExecutor;
	
	@Autowired
	DatabaseQueryExecutor databaseQueryExecutor;
	
	@Autowired
	AvailabilityGroupQueryExecutor agQueryExecutor;
	
	public QueryExecutionStrategy getExecutionStrategy(AssetType assetType) {
		QueryExecutionStrategy queryExecutor = null;
		switch(assetType) {
			case INSTANCE : queryExecutor = instanceQueryExecutor;
			break;
			case DATABASE : queryExecutor = databaseQueryExecutor;
			break;
			case AVAILABILITY_GROUP : queryExecutor = agQueryExecutor;
			break;
			// An enum constant without a case lands here, so adding an AssetType also needs a case
			// in this switch.
			default : throw new AssertionError("Should not get here, invalid AssetType enum value");
		}
		return queryExecutor;
	}
	
}
