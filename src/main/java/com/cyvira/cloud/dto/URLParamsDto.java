/*
 * Holds the list of URL parameter entries that JAXB maps to repeated URLParam child elements; with
 * field access, JAXB reads and writes the field directly, and the getter and setter expose the
 * same list.
 */
package com.cyvira.cloud.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="", propOrder= "urlParam")
public class URLParamsDto {
	
	@XmlElement(name = "URLParam")
	private List<UrlParamDto> urlParam;

	
	/**
	 * @return the urlParam
	 */
	public List<UrlParamDto> getUrlParam() {
		return urlParam;
	}

	
	/**
	 * @param urlParam the urlParam to set
	 */
	public void setUrlParam(List<UrlParamDto> urlParam) {
		this.urlParam = urlParam;
	}
}
