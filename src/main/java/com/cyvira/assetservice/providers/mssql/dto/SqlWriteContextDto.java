package com.cyvira.assetservice.providers.mssql.dto;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.dto.asset.AssetWriteContext;

/**
 * SqlWriteContextDto is a DTO which holds the context related
 * write operations (POST/PUT) of the SQL Rest Controller.
 * 
 *
 */
public class SqlWriteContextDto implements AssetWriteContext {
	/**
	 * These fields are plain holders; nothing here checks that they are set before use.
	 */
	private String correlationId;
	private Asset asset;
	private String id;
	private RelationshipDto relationship;

	/* (non-Javadoc)
	 * @see com.cyvira.assetservice.api.dto.asset.AssetWriteContext#getCorrelationId()
	 */
	public String getCorrelationId() {
		return correlationId;
	}

	/* (non-Javadoc)
	 * @see com.cyvira.assetservice.api.dto.asset.AssetWriteContext#getAsset()
	 */
	public Asset getAsset() {
		return asset;
	}
	/**
	 * @param correlationId the correlationId to set
	 */
	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	/**
	 * @param asset the asset to set
	 */
	public void setAsset(SqlWriteDto asset) {
		this.asset = asset;
	}
	public RelationshipDto getRelationship(){
		return this.relationship;
	}
	
	public void setRelationship(RelationshipDto relationship){
		this.relationship = relationship;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
}
