/*
 * Extends the attribute template with a hidden flag, help text, a default value and a list of
 * allowed values, and leaves every null field out when written.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(Include.NON_NULL)
public class ConfigTemplateV3DTO extends ConfigTemplateDTO {
	private Boolean hidden;
	private String helpText;
	/**
	 * Java cannot name a field default, so the field is called defaults and the JSON key "default"
	 * is mapped here and on both accessors.
	 */
	@JsonProperty("default")
	private String defaults;
	private List<ValuesDTO> values;

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public List<ValuesDTO> getValues() {
		return values;
	}

	public void setValues(List<ValuesDTO> values) {
		this.values = values;
	}

	@JsonProperty("default")
	public String getDefaults() {
		return defaults;
	}

	@JsonProperty("default")
	public void setDefaults(String defaults) {
		this.defaults = defaults;
	}
	

}
