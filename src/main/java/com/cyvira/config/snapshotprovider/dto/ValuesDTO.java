package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One choice of a template attribute and the template attributes that come with it; null fields
 * are omitted.
 */
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
public class ValuesDTO {
	private String name;
	private String displayName;
	/**
	 * This is named valueDetails here, but values in the domain class Values, so mapping between
	 * them must rename it.
	 */
	private List<ConfigTemplateV3DTO> valueDetails;
}
