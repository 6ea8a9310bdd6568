/*
 * Abstract base for POST and PUT asset payloads. Jackson reads the assetType property to choose
 * the instance, database or availability group subclass. The base holds managedBy, the common
 * attributes and a namespace that is set only from code.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.enums.ManagedBy;

/**
 * A missing assetType, or one outside the three registered names, makes deserialization fail,
 * because the abstract base cannot be instantiated.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "assetType")
@JsonSubTypes({
		@JsonSubTypes.Type(value = SqlWriteInstanceDto.class, name = "INSTANCE"),
		@JsonSubTypes.Type(value = SqlWriteDatabaseDto.class, name = "DATABASE"),
		@JsonSubTypes.Type(value = SqlWriteAvailabilityGroupDto.class, name = "AVAILABILITY_GROUP") })
public abstract class SqlWriteDto implements Asset, Authorizable {

	// Ignored by Jackson, so a request body can never set it; it stays null until setNamespace is
	// called.
	@JsonIgnore
	private Namespace namespace;

	@JsonProperty(value = "managedBy")
	private ManagedBy managedBy;
	
	// The JSON name commonAssetAttributes differs from the field name, so the annotation is what
	// maps it.
	@JsonProperty(value = "commonAssetAttributes")
	private SqlCommonAttributesWriteDto commonAssetAttributesWriteDto;

	// Each subclass returns a constant equal to the name it is registered under above.
	public abstract AssetType getAssetType();

	@Override
	public SqlCommonAttributesWriteDto getCommonAssetAttributes() {
		return this.commonAssetAttributesWriteDto;
	}

	// Both SerializationSettings accessors always throw UnsupportedOperationException, so any
	// caller that needs them fails on a write payload.
	public SerializationSettings getSerializationSettings() {
		throw new UnsupportedOperationException();
	}

	public void setSerializationSettings(SerializationSettings settings) {
		throw new UnsupportedOperationException();
	}

	public void setCommonAssetAttributes(SqlCommonAttributesWriteDto commonAssetAttributesWriteDto) {
		this.commonAssetAttributesWriteDto = commonAssetAttributesWriteDto;
	}

	public ManagedBy getManagedBy() {
		return managedBy;
	}

	public void setManagedBy(ManagedBy managedBy) {
		this.managedBy = managedBy;
	}

	public Namespace getNamespace() {
		return this.namespace;
	}

	public void setNamespace(Namespace namespace) {
		this.namespace = namespace;
	}
}
