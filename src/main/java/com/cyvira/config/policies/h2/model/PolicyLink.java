/*
 * Maps each row of Policy_Link_View to a link keyed by policy name and type, with both fixed once
 * constructed. Its uniqueClients collection is the inverse side of the many-to-many relation that
 * UniqueClient.policyLinks owns. Identity rests on the name alone.
 */
package com.cyvira.config.policies.h2.model;

import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Collection;
import java.util.HashSet;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name = "Policy_Link_View")
public class PolicyLink {
	
	@Id
	private final String policyName;
	@Enumerated(EnumType.STRING)
	@EnableNBFilter
	private final PolicyType policyType;
	@ManyToMany(mappedBy = "policyLinks")
	private Collection<UniqueClient> uniqueClients = new HashSet<>(0);
	
	protected PolicyLink() {
		this.policyName = null;
		this.policyType = null;
	}
	
	public PolicyLink(String inputPolicyName, PolicyType inputPolicyType) {
		this.policyName = inputPolicyName;
		this.policyType = inputPolicyType;
	}
	
	public String getPolicyName() {
		return policyName;
	}

	public PolicyType getPolicyType() {
		return policyType;
	}
	
	/**
	 * Links are equal when their policy names match, whatever their types, so a set of links holds
	 * at most one entry per name, and hashCode must stay on the same field.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result;
		if (obj instanceof PolicyLink) {
			result = this.policyName.equals(((PolicyLink) obj).policyName);
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		return this.policyName.hashCode();
	}
}
