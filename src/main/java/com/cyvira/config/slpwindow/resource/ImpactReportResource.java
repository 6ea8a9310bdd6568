/*
 * Wraps one ImpactReportDto under a data property for JSON, and Jackson ignores any property named
 * links both when reading and when writing this wrapper.
 */
package com.cyvira.config.slpwindow.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.config.slpwindow.dto.ImpactReportDto;

@JsonIgnoreProperties("links")
public class ImpactReportResource {
	
	private ImpactReportDto data;

	public ImpactReportResource() {
	}

	public ImpactReportResource(ImpactReportDto data) {
		this.data = data;
	}

	public ImpactReportDto getData() {
		return data;
	}

	public void setData(ImpactReportDto data) {
		this.data = data;
	}

}
