/*
 * Maps one row of AUTH_MAIN.TrustVersion_Details, holding a trust version string and an operation
 * code, and links it to NbcaDetails rows through the AUTH_MAIN.NBCA_TrustVersion join table. The
 * linked certificates load lazily and cascade only on merge.
 */
package com.cyvira.security.certificate.dao.table;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.security.common.GMTCalendarType;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.TypeDef;

@Entity
@Table(name = "TrustVersion_Details", schema = "AUTH_MAIN")
@TypeDef(name = "gmtCalendar", typeClass = GMTCalendarType.class)
public class TrustVersionDetails {

	/**
	 * Generated by the database identity column, so it is null until the row is inserted.
	 */
	@Id
	@Column(name = "TrustVersionDetailsId", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long trustVersionDetailsId;

	@Column(name = "TrustVersion")
	private String trustVersion;

	@Column(name = "Operation")
	private Integer operation;

	@EnableNBFilter
	@Column(name = "CreatedDateTime", updatable = false, insertable = false)
	private Date createdDateTime;

	/**
	 * Lazy, so the set is read from the join table on first access and needs an open persistence
	 * session at that point. Only merge cascades, so new NbcaDetails must be persisted separately
	 * or reached through merge. Membership uses NbcaDetails.equals, so two certificates with
	 * identical content count once.
	 */
	@ManyToMany(cascade = { CascadeType.MERGE }, fetch = FetchType.LAZY)
	@JoinTable(name = "AUTH_MAIN.NBCA_TrustVersion", joinColumns = {
			@JoinColumn(name = "TrustVersionDetailsId", nullable = false, updatable = false) }, inverseJoinColumns = {
					@JoinColumn(name = "NBCADetailsId", nullable = false, updatable = false) })
	private Set<NbcaDetails> nbcaDetails = new HashSet<NbcaDetails>();

	/**
	 * @return the trustVersionDetailsId
	 */
	public Long getTrustVersionDetailsId() {
		return trustVersionDetailsId;
	}

	/**
	 * @param trustVersionDetailsId the trustVersionDetailsId to set
	 */
	public void setTrustVersionDetailsId(Long trustVersionDetailsId) {
		this.trustVersionDetailsId = trustVersionDetailsId;
	}

	public TrustVersionDetails() {
	}

	public TrustVersionDetails(String trustVersion, Integer operation) {
		super();
		this.trustVersion = trustVersion;
		this.operation = operation;
	}

	/**
	 * @return the trustVersion
	 */
	public String getTrustVersion() {
		return trustVersion;
	}

	/**
	 * @param trustVersion the trustVersion to set
	 */
	public void setTrustVersion(String trustVersion) {
		this.trustVersion = trustVersion;
	}

	/**
	 * @return the operation
	 */
	public Integer getOperation() {
		return operation;
	}

	/**
	 * @param operation the operation to set
	 */
	public void setOperation(Integer operation) {
		this.operation = operation;
	}

	/**
	 * @return the createdDateTime
	 */
	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	/**
	 * @param createdDateTime the createdDateTime to set
	 */
	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	/**
	 * @return the nbcaDetails
	 */
	public Set<NbcaDetails> getNbcaDetails() {
		return nbcaDetails;
	}

	/**
	 * @param nbcaDetails the nbcaDetails to set
	 */
	public void setNbcaDetails(Set<NbcaDetails> nbcaDetails) {
		// Replaces the collection reference itself, so a null argument makes getNbcaDetails return
		// null instead of the initial empty set.
		this.nbcaDetails = nbcaDetails;
	}

	/**
	 * Leaves out the certificate set, so printing does not trigger the lazy load.
	 */
	@Override
	public String toString() {
		return "TrustVersionDetails [trustVersionDetailsId=" + trustVersionDetailsId + ", trustVersion=" + trustVersion
				+ ", operation=" + operation + ", createdDateTime=" + createdDateTime + "]";
	}

}
