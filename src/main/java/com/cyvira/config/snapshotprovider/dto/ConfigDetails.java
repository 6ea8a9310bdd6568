package com.cyvira.config.snapshotprovider.dto;

import java.util.List;

/**
 * One group of template attributes, keyed by configType, inside a ConfigTemplatesDTO.
 */
public class ConfigDetails {
	private String configType;
	private List<ConfigTemplateV3DTO> configDetails;
	/**
	 * @return configType
	 */
	public String getConfigType() {
		return configType;
	}

	/**
	 * @param configType : set
	 */
	public void setConfigType(String configType) {
		this.configType = configType;
	}

	/**
	 * @return configDetails
	 */
	public List<ConfigTemplateV3DTO> getConfigDetails(){
		return configDetails;
	}
	
	/**
	 * @param configDetails : configDetails to be set
	 */
	public void setConfigDetails(List<ConfigTemplateV3DTO> configDetails){
		this.configDetails = configDetails;
	}
}
