/*
 * Holds one mapped host name for creating a host mapping; equality and hash code use only that
 * name, so two instances with equal names, or both null, match.
 */
package com.cyvira.config.hosts.beans;

import javax.validation.constraints.Size;

public class CreateHostMappingDTO {
	@Size(max = 1024)
	private String mappedHostName;

	public CreateHostMappingDTO() {
		super();
	}

	public CreateHostMappingDTO(String MappedHostName) {
		this.mappedHostName = MappedHostName;
	}

	public String getMappedHostName() {
		return mappedHostName;
	}

	public void setMappedHostName(String mappedHostName) {
		this.mappedHostName = mappedHostName;
	}

	@Override
	public String toString() {
		return "CreateHostMappingDTO{" +
				"mappedHostName='" + mappedHostName + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CreateHostMappingDTO that = (CreateHostMappingDTO) o;

		return mappedHostName != null ? mappedHostName.equals(that.mappedHostName) : that.mappedHostName == null;
	}

	@Override
	public int hashCode() {
		return mappedHostName != null ? mappedHostName.hashCode() : 0;
	}
}
