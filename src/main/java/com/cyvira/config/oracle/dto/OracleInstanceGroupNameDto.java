/*
 * Names an instance group as a JSON:API "instanceGroup" resource, the type that
 * OracleInstanceDto's group relationship points to. The group name, not instanceGroupId, is the
 * resource id; instanceGroupId is an ordinary attribute. equals and hashCode both use the id and
 * the name.
 */
package com.cyvira.config.oracle.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("instanceGroup")
public class OracleInstanceGroupNameDto extends CyviRaResource {

	private String instanceGroupId;

	@Id
	private String instanceGroupName;

	public String getInstanceGroupId() {
		return instanceGroupId;
	}

	public void setInstanceGroupId(String instanceGroupId) {
		this.instanceGroupId = instanceGroupId;
	}

	/**
	 * A null Integer stores an empty string, and a number such as 12 is stored as "12".
	 */
	public void setInstanceGroupId(Integer instanceGroupId) {
		if (instanceGroupId != null) {
			this.instanceGroupId = instanceGroupId.toString();
		} else
			this.instanceGroupId = "";
	}

	public String getInstanceGroupName() {
		return instanceGroupName;
	}

	public void setInstanceGroupName(String instanceGroupName) {
		this.instanceGroupName = instanceGroupName;
	}

	public OracleInstanceGroupNameDto() {
		super();
	}

	public OracleInstanceGroupNameDto(String instanceGroupId, String instanceGroupName) {
		super();
		this.instanceGroupId = instanceGroupId;
		this.instanceGroupName = instanceGroupName;
	}

	/**
	 * Uses a 31-multiplier hash over the id and then the name, with nulls counting as 0, matching
	 * the two fields that equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((instanceGroupId == null) ? 0 : instanceGroupId.hashCode());
		result = prime * result + ((instanceGroupName == null) ? 0 : instanceGroupName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OracleInstanceGroupNameDto other = (OracleInstanceGroupNameDto) obj;
		if (instanceGroupId == null) {
			if (other.instanceGroupId != null)
				return false;
		} else if (!instanceGroupId.equals(other.instanceGroupId))
			return false;
		if (instanceGroupName == null) {
			if (other.instanceGroupName != null)
				return false;
		} else if (!instanceGroupName.equals(other.instanceGroupName))
			return false;
		return true;
	}
}
