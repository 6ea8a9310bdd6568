/*
 * Describes a storage target as a Jackson-mapped bean holding a name, a server type, two
 * capability string lists and a self reference. isAcclSupported answers one capability question by
 * scanning the DP capability list for a fixed flag string. equals and hashCode compare all five
 * fields by value.
 */
package com.cyvira.sloengine.beans.storage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Storage {

	/**
	 * Private, so the one capability checked is the one isAcclSupported asks for; isDPCapability
	 * reads its value string directly.
	 */
	private enum DPCapability {

		DSM_DG_FLAG_INCLUDE_IN_IMAGE("DSM_DG_FLAG_INCLUDE_IN_IMAGE");

		private final String value;

		private DPCapability(final String value) {
			this.value = value;
		}
	}

	private String name;
	/**
	 * Exposed through the storageServerType accessors rather than under the field name stype.
	 */
	private String stype;
	private List<String> dpCapabilities;
	private List<String> ssCapabilities;
	private String selfRef;

	public Storage() {
		super();
	}

	public Storage(final String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getStorageServerType() {
		return this.stype;
	}

	public void setStorageServerType(final String stype) {
		this.stype = stype;
	}

	public List<String> getDPCapabilities() {
		return this.dpCapabilities;
	}

	public void setDPCapabilities(final List<String> dpCapabilities) {
		this.dpCapabilities = dpCapabilities;
	}

	public List<String> getSSCapabilities() {
		return this.ssCapabilities;
	}

	public void setSSCapabilities(final List<String> ssCapabilities) {
		this.ssCapabilities = ssCapabilities;
	}

	public String getSelfRef() {
		return this.selfRef;
	}

	public void setSelfRef(final String selfRef) {
		this.selfRef = selfRef;
	}

	public boolean isAcclSupported() {
		return isDPCapability(DPCapability.DSM_DG_FLAG_INCLUDE_IN_IMAGE);
	}

	/**
	 * A linear, case-sensitive scan that returns at the first match, so duplicates make no
	 * difference. A null list counts as having no capabilities and returns false.
	 */
	private boolean isDPCapability(final DPCapability cap) {
		if (this.dpCapabilities != null)
			for (final String str : this.dpCapabilities) {
				if (str.equals(cap.value)) {
					return true;
				}
			}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.dpCapabilities == null? 0: this.dpCapabilities.hashCode());
		result = prime * result + (this.name == null? 0: this.name.hashCode());
		result = prime * result + (this.selfRef == null? 0: this.selfRef.hashCode());
		result = prime * result + (this.ssCapabilities == null? 0: this.ssCapabilities.hashCode());
		result = prime * result + (this.stype == null? 0: this.stype.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class. List fields match only when they hold equal elements in the
	 * same order, and a null list never equals an empty one.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		final Storage other = (Storage) obj;
		if (this.dpCapabilities == null) {
			if (other.dpCapabilities != null)
				return false;
		} else if (!this.dpCapabilities.equals(other.dpCapabilities))
			return false;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		if (this.selfRef == null) {
			if (other.selfRef != null)
				return false;
		} else if (!this.selfRef.equals(other.selfRef))
			return false;
		if (this.ssCapabilities == null) {
			if (other.ssCapabilities != null)
				return false;
		} else if (!this.ssCapabilities.equals(other.ssCapabilities))
			return false;
		if (this.stype == null) {
			if (other.stype != null)
				return false;
		} else if (!this.stype.equals(other.stype))
			return false;
		return true;
	}
}
