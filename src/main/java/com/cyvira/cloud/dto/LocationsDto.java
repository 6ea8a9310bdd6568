/*
 * Wraps a list of AUTH_URLS child elements, bound by JAXB field access and exposed to Dozer as
 * authurls. The list is null when no such element appears.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class LocationsDto {
	
	@XmlElement(name = "AUTH_URLS")
    private List<AuthUrlsDto> authurls;

	
	 @Mapping("authurls")
		public List<AuthUrlsDto> getAuthurls() {
			return authurls;
		}

		public void setAuthurls(List<AuthUrlsDto> authurls) {
			this.authurls = authurls;
		}
}
