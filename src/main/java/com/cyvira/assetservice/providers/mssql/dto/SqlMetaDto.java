/*
 * Meta object carrying one type string, fixed at construction.
 */
package com.cyvira.assetservice.providers.mssql.dto;

public class SqlMetaDto {

	private String type;

	public SqlMetaDto(String type) {
		super();
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
}
