/*
 * Maps one row of the passphrase constraints table, which stores the constraint settings and an
 * optional regex for one workflow type. The workflow type and the constraint settings are each
 * stored in one column through JPA converters. The creation and last-modified times are read from
 * the database but never written by JPA.
 */
package com.cyvira.security.passphraseconstraints.dao.table;

import com.cyvira.security.passphraseconstraints.util.Constraints;
import com.cyvira.security.passphraseconstraints.util.WorkflowType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.beanutils.BeanUtilsBean;

/**
 * PassphraseConstraints DB Table mapping.
 *
 */
@Entity
@Table(schema = "AUTH_MAIN", name ="Passphrase_Constraints")
public class PassphraseConstraints extends BeanUtilsBean implements Serializable {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 4869246487633458874L;
	/**
	 * REST (ISO-8601).
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	/** Identifier column for PassphraseConstraints. */
	@Id
	@Column(name = "PassphraseConstraintId", unique = true, nullable = false, columnDefinition="UNSIGNED INT")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long passphraseConstraintId;

	/**
	 * The converter turns the workflow type into a single column value and back, and the column
	 * must not be null.
	 */
	@Convert(converter = WorkflowType.WorkflowTypeConverter.class)
	@Column(name = "WorkflowType", nullable = false)
	private WorkflowType workflowType;

	/**
	 * All constraint counts are stored together in one non-null column through the converter, not
	 * as separate columns.
	 */
	@Convert(converter = Constraints.ConstraintsConverter.class)
	@Column(name = "ConstraintAttribute", nullable = false)
	private Constraints attribute;

	/** The created date time. */
	@Column(name = "CreatedDateTime", updatable=false, insertable=false)
	private Date createdDateTime;

	/** The last modified date time. */
	@Column(name = "LastModifiedDateTime", updatable=false, insertable=false)
	private Date lastModifiedDateTime;

	/**
	 * The regex is nullable and stored as given; nothing in this class checks it against the
	 * constraint counts.
	 */
	@Column(name = "Regex")
	private String regex;

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public long getpassphraseConstraintId() {
		return passphraseConstraintId;
	}

	public void setpassphraseConstraintId(long passphraseConstraintId) {
		this.passphraseConstraintId = passphraseConstraintId;
	}

	public WorkflowType getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(WorkflowType workflowTypeType) {
		this.workflowType = workflowTypeType;
	}

	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	/**
	 * Because the column is neither insertable nor updatable, a value set here is never saved;
	 * only the database sets it.
	 */
	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	/**
	 * Like the creation time, this value is only read from the database, so setting it has no
	 * effect on the stored row.
	 */
	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	/** Default Constructor. */
	public PassphraseConstraints() {
		super();
	}

	public Constraints getAttribute() {
		return attribute;
	}

	public void setAttribute(Constraints attribute) {
		this.attribute = attribute;
	}

	/**
	 * The identifier and both timestamps stay unset here; the database fills them in on insert.
	 */
	public PassphraseConstraints(WorkflowType workflowType, Constraints attribute, String regex) {
		super();
		this.workflowType = workflowType;
		this.attribute = attribute;
		this.regex = regex;
	}

	@Override
	public String toString() {
		// Every field is printed, including the full regex and the constraint settings, through
		// their own string forms.
		return "PassphraseConstraints [passphraseConstraintId=" + passphraseConstraintId + ", workflowType="
				+ workflowType + ", attribute=" + attribute + ", createdDateTime=" + createdDateTime
				+ ", lastModifiedDateTime=" + lastModifiedDateTime + ", regex=" + regex + "]";
	}

}
