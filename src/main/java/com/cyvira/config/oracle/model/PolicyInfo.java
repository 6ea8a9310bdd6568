/*
 * Maps DARS_MAIN.DARS_PolicyInfo rows, keyed by PolicyKey, to a key and name pair with a readable
 * toString.
 */
package com.cyvira.config.oracle.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "DARS_PolicyInfo", schema = "DARS_MAIN")
public class PolicyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "PolicyKey")
	private Integer policyKey;

	@EnableNBFilter(column = "policyName", name = "id")
	private String policyName;

	public Integer getPolicyKey() {
		return policyKey;
	}

	public void setPolicyKey(Integer policyKey) {
		this.policyKey = policyKey;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	@Override
	public String toString() {
		return "PolicyInfo [policyKey=" + policyKey + ", policyName=" + policyName + "]";
	}

	public PolicyInfo(Integer policyKey, String policyName) {
		this.policyKey = policyKey;
		this.policyName = policyName;
	}

	/**
	 * No-argument constructor for JPA row loading; callers use the two-argument one.
	 */
	public PolicyInfo() {
	}

}
