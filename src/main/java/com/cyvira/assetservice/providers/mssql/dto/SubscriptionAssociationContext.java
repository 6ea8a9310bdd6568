/*
 * Pairs a correlation id with a protection modification request, which is read from the JSON
 * property protectionModificationRequest.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequestContext;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;

public class SubscriptionAssociationContext implements ProtectionModificationRequestContext {

	private String correlationId;

	@JsonProperty("protectionModificationRequest")
	private ProtectionModificationRequest request;
	
	public String getCorrelationId() {
		return correlationId;
	}

	/**
	 * The getter name differs from the field and JSON names.
	 */
	public ProtectionModificationRequest getModifyProtection() {
		return request;
	}

	/**
	 * Accepts only ProtectionModificationRequestDto, which is narrower than the field's declared
	 * interface type.
	 */
	public void setRequest(ProtectionModificationRequestDto request) {
		this.request = request;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

}
