/*
 * Maps each row of Unique_Client_View, keyed by client name, holding hardware, operating system,
 * priority and reserved columns together with the policy links this side of the relation owns. No
 * method here replaces the link set: setter, adder and remover all edit it in place. Because
 * PolicyLink equality is by policy name, the set holds at most one link per name.
 */
package com.cyvira.config.policies.h2.model;

import com.cyvira.config.policies.ClientInfoType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name = "Unique_Client_View")
public class UniqueClient implements Serializable {

	private static final long serialVersionUID = -6269541960802865032L;

	@Id
	@Column
	private String uniqueClientName;
	@Column
	private String nameHwOs;
	@Column
	private String hardware;
	@Column
	private String operatingSystem;
	@Column
	private Integer priority;
	@Column
	private ClientInfoType clientInfoType;
	@Column
	private String reserved1;
	@Column
	private Integer reserved2;
	/**
	 * Eager so links are loaded with the client; persisting or merging a client also does so for
	 * its links, while removing a client leaves its links in place.
	 */
	@EnableNBFilter(type = "CyviRa.PolicyLink", name = "policyLinks")
	@ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH }, fetch= FetchType.EAGER)
	private Set<PolicyLink> policyLinks = new HashSet<>(1);
	
	public String getUniqueClientName() {
		return uniqueClientName;
	}

	public void setUniqueClientName(String inputUniqueClientName) {
		this.uniqueClientName = inputUniqueClientName;
	}

	public String getNameHwOs() {
		return nameHwOs;
	}

	public void setNameHwOs(String inputNameHwOs) {
		this.nameHwOs = inputNameHwOs;
	}

	public String getHardware() {
		return hardware;
	}

	public void setHardware(String inputHardware) {
		this.hardware = inputHardware;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String inputOperatingSystem) {
		this.operatingSystem = inputOperatingSystem;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer inputPriority) {
		this.priority = inputPriority;
	}

	public ClientInfoType getClientInfoType() {
		return clientInfoType;
	}

	public void setClientInfoType(ClientInfoType inputClientInfoType) {
		this.clientInfoType = inputClientInfoType;
	}

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String inputReserved1) {
		this.reserved1 = inputReserved1;
	}

	public Integer getReserved2() {
		return reserved2;
	}

	public void setReserved2(Integer inputReserved2) {
		this.reserved2 = inputReserved2;
	}
	
	/**
	 * Returns the live set, so changes a caller makes to it change this client's links directly.
	 */
	public Set<PolicyLink> getPolicyLinks() {
		return policyLinks;
	}

	public void setPolicyLinks(Set<PolicyLink> inputPolicyLinks) {
		// Merges rather than replaces, and a null argument is ignored. For example, if the set
		// holds link A of type X and the input holds A of type Y and B, the result is A of type X
		// plus B, since addAll keeps an equal element already present.
		if ( inputPolicyLinks != null ) {
			this.policyLinks.addAll(inputPolicyLinks);
		}
	}
	
	/**
	 * Links whose names are already present are skipped as duplicates; calling with no arguments
	 * changes nothing.
	 */
	public void addPolicyLinks(PolicyLink... inputPolicyLinks ) {
		this.policyLinks.addAll(Arrays.asList(inputPolicyLinks));
	}
	
	/**
	 * Matches on name only and removes the first match; a null name matches nothing.
	 */
	public void removePolicyLink(String policyName ) {
		for ( PolicyLink aPolicyLink : policyLinks ) {
			if ( aPolicyLink.getPolicyName().equals(policyName)) {
				// The break that follows ends the loop straight after removal, so the iterator is
				// never advanced over the modified set and no ConcurrentModificationException is
				// thrown.
				policyLinks.remove(aPolicyLink);
				break;
			}
		}
	}
}
