/*
 * JSON:API resource of type cloudAssetCount that pairs a count, held by AssetsCountDto, with an
 * identifier.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.api.dto.namedqueries.AssetsCountDto;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = "cloudAssetCount", path = "/asset-service/workloads/cloud/queries/assets-count")
public class CloudAssetCountDto extends AssetsCountDto {

	@NotEmpty
	@Size(min = 1, max = 1024)
	@Id
	private String id;

	/**
	 * The constructor does not enforce the constraints on id; a blank or over-1024-character id is
	 * caught only when bean validation runs.
	 */
	public CloudAssetCountDto(final String id, long count) {
		super(count);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
