package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A named attribute with either one value or a list of values; the unset one is left out of the
 * JSON.
 */
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
public class KeyValueDTO {
	private String name;
	private String singleValue;
	/**
	 * Only null is left out; an empty list is still written as [].
	 */
	private List<String> multiValue;
}
