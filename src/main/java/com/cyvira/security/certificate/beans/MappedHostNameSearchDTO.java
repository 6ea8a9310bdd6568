/*
 * Holds a list of host mappings read from JSON and turns it into a plain list of mapped host
 * names.
 */
package com.cyvira.security.certificate.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON properties are skipped when reading, so extra fields in the payload do not fail the
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MappedHostNameSearchDTO {
	
	 private List<HostMapping> hostMappings;

	/**
	 * @return the hostMappings
	 */
	public List<HostMapping> getHostMappings() {
		return hostMappings;
	}

	/**
	 * @param hostMappings the hostMappings to set
	 */
	public void setHostMappings(List<HostMapping> hostMappings) {
		this.hostMappings = hostMappings;
	}

	/**
	 * Returns one name per mapping in list order, duplicates kept. hostMappings must be set first,
	 * because a for-each over null throws NullPointerException.
	 */
	public List<String> getMappedHostName() {
		List<String> mappedHostNames = new ArrayList<>();
		for (HostMapping host : hostMappings) {
			mappedHostNames.add(host.getMappedHostName());
		}
		
		return mappedHostNames;
	}
	@Override
	public String toString() {
		return "MappedHostNameSearchDTO [hostMappings=" + hostMappings + "]";
	}
}
