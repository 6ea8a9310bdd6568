/*
 * Carries the descriptive attributes of a job: its type, subtype and policy type, ownership and
 * audit identity, the hosts involved, and optional capability flags. Bean Validation annotations
 * limit which values are accepted, but they only take effect when a validator checks the object;
 * the setters accept anything. equals and hashCode both cover the same 16 fields, so instances
 * behave as values in sets and map keys. toString prints only the fields that are not null.
 */
package com.cyvira.adminclient.jobs.dto;

import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class JobDataDto {
	/**
	 * jobType is the only field marked required. A validator reports a null here, but
	 * setJobType(null) itself is accepted.
	 */
	@NotNull
	private JobType jobType;
	/**
	 * Both enums are optional. equals compares them by reference, which is exact for enum
	 * constants.
	 */
	private JobSubType jobSubType;
	private PolicyType policyType;

	@Size(max = 16)
	private String jobGroup;

	@Size(max = 16)
	private String jobOwner;

	/**
	 * The limit is inclusive: a 129-character user name passes and a 130-character one fails. The
	 * domain name below allows up to 257.
	 */
	@Size(max = 129)
	private String auditUserName;

	@Size(max = 257)
	private String auditDomainName;

	/**
	 * No constraint applies, so any Integer or null is accepted.
	 */
	private Integer auditDomainType;

	@Size(max = 256)
	private String controlHost;

	@Size(max = 256)
	private String sourceMediaServerName;

	@Size(max = 256)
	private String destinationMediaServerName;

	/**
	 * initiatorId allows up to 128 characters, half the limit of the host-name fields above.
	 */
	@Size(max = 128)
	private String initiatorId;

	/**
	 * The four capability flags are boxed Booleans and so have three states: true, false and null
	 * for not given. equals and hashCode treat null as different from false.
	 */
	private Boolean restartable;

	private Boolean cancellable;
	private Boolean resumable;

	private Boolean suspendable;

	public JobType getJobType() {
		return jobType;
	}

	public void setJobType(final JobType jobType) {
		this.jobType = jobType;
	}

	public JobSubType getJobSubType() {
		return jobSubType;
	}

	public void setJobSubType(final JobSubType jobSubType) {
		this.jobSubType = jobSubType;
	}

	public PolicyType getPolicyType() {
		return policyType;
	}

	public void setPolicyType(final PolicyType policyType) {
		this.policyType = policyType;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(final String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public String getJobOwner() {
		return jobOwner;
	}

	public void setJobOwner(final String jobOwner) {
		this.jobOwner = jobOwner;
	}

	public String getAuditUserName() {
		return auditUserName;
	}

	public void setAuditUserName(final String auditUserName) {
		this.auditUserName = auditUserName;
	}

	public String getAuditDomainName() {
		return auditDomainName;
	}

	public void setAuditDomainName(final String auditDomainName) {
		this.auditDomainName = auditDomainName;
	}

	public Integer getAuditDomainType() {
		return auditDomainType;
	}

	public void setAuditDomainType(final Integer auditDomainType) {
		this.auditDomainType = auditDomainType;
	}

	public String getControlHost() {
		return controlHost;
	}

	public void setControlHost(final String controlHost) {
		this.controlHost = controlHost;
	}

	public String getSourceMediaServerName() {
		return sourceMediaServerName;
	}

	public void setSourceMediaServerName(final String sourceMediaServerName) {
		this.sourceMediaServerName = sourceMediaServerName;
	}

	public String getDestinationMediaServerName() {
		return destinationMediaServerName;
	}

	public void setDestinationMediaServerName(final String destinationMediaServerName) {
		this.destinationMediaServerName = destinationMediaServerName;
	}

	public Boolean getRestartable() {
		return restartable;
	}

	public void setRestartable(final Boolean restartable) {
		this.restartable = restartable;
	}

	public Boolean getCancellable() {
		return cancellable;
	}

	public void setCancellable(final Boolean cancellable) {
		this.cancellable = cancellable;
	}

	public Boolean getResumable() {
		return resumable;
	}

	public void setResumable(final Boolean resumable) {
		this.resumable = resumable;
	}

	public Boolean getSuspendable() {
		return suspendable;
	}

	public void setSuspendable(final Boolean suspendable) {
		this.suspendable = suspendable;
	}

	public String getInitiatorId() {
		return initiatorId;
	}

	public void setInitiatorId(final String initiatorId) {
		this.initiatorId = initiatorId;
	}

	/**
	 * Folds every field into the result in alphabetical order. Each step multiplies the running
	 * value by 31 and adds the field's hash, with 0 for null, so the order of these lines fixes
	 * the result. An instance with every field null always gets the same hash. Enum hashCode is
	 * identity-based, so the hash of an instance with any enum set can differ between JVM runs. It
	 * suits in-memory collections but should not be stored. A field added to equals must also be
	 * added here, or equal objects could hash differently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((auditDomainName == null) ? 0 : auditDomainName.hashCode());
		result = prime * result
				+ ((auditDomainType == null) ? 0 : auditDomainType.hashCode());
		result = prime * result
				+ ((auditUserName == null) ? 0 : auditUserName.hashCode());
		result = prime * result
				+ ((cancellable == null) ? 0 : cancellable.hashCode());
		result = prime * result
				+ ((controlHost == null) ? 0 : controlHost.hashCode());
		result = prime * result + ((destinationMediaServerName == null) ? 0
				: destinationMediaServerName.hashCode());
		result = prime * result
				+ ((initiatorId == null) ? 0 : initiatorId.hashCode());
		result = prime * result + ((jobGroup == null) ? 0 : jobGroup.hashCode());
		result = prime * result + ((jobOwner == null) ? 0 : jobOwner.hashCode());
		result = prime * result
				+ ((jobSubType == null) ? 0 : jobSubType.hashCode());
		result = prime * result + ((jobType == null) ? 0 : jobType.hashCode());
		result = prime * result
				+ ((policyType == null) ? 0 : policyType.hashCode());
		result = prime * result
				+ ((restartable == null) ? 0 : restartable.hashCode());
		result = prime * result
				+ ((resumable == null) ? 0 : resumable.hashCode());
		result = prime * result + ((sourceMediaServerName == null) ? 0
				: sourceMediaServerName.hashCode());
		result = prime * result
				+ ((suspendable == null) ? 0 : suspendable.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final JobDataDto other = (JobDataDto) obj;
		// This null-safe pattern repeats for every non-enum field: two nulls are equal, and a null
		// against any value is not.
		if (auditDomainName == null) {
			if (other.auditDomainName != null) {
				return false;
			}
		} else if (!auditDomainName.equals(other.auditDomainName)) {
			return false;
		}
		if (auditDomainType == null) {
			if (other.auditDomainType != null) {
				return false;
			}
		} else if (!auditDomainType.equals(other.auditDomainType)) {
			return false;
		}
		if (auditUserName == null) {
			if (other.auditUserName != null) {
				return false;
			}
		} else if (!auditUserName.equals(other.auditUserName)) {
			return false;
		}
		if (cancellable == null) {
			if (other.cancellable != null) {
				return false;
			}
		} else if (!cancellable.equals(other.cancellable)) {
			return false;
		}
		if (controlHost == null) {
			if (other.controlHost != null) {
				return false;
			}
		} else if (!controlHost.equals(other.controlHost)) {
			return false;
		}
		if (destinationMediaServerName == null) {
			if (other.destinationMediaServerName != null) {
				return false;
			}
		} else if (!destinationMediaServerName
				.equals(other.destinationMediaServerName)) {
			return false;
		}
		if (initiatorId == null) {
			if (other.initiatorId != null) {
				return false;
			}
		} else if (!initiatorId.equals(other.initiatorId)) {
			return false;
		}
		if (jobGroup == null) {
			if (other.jobGroup != null) {
				return false;
			}
		} else if (!jobGroup.equals(other.jobGroup)) {
			return false;
		}
		if (jobOwner == null) {
			if (other.jobOwner != null) {
				return false;
			}
		} else if (!jobOwner.equals(other.jobOwner)) {
			return false;
		}
		// Enum constants are singletons, so != is enough and also handles null on either side.
		if (jobSubType != other.jobSubType) {
			return false;
		}
		if (jobType != other.jobType) {
			return false;
		}
		if (policyType != other.policyType) {
			return false;
		}
		// Boolean.FALSE and null are unequal here, matching how hashCode adds 0 for null and
		// Boolean's own hash for false.
		if (restartable == null) {
			if (other.restartable != null) {
				return false;
			}
		} else if (!restartable.equals(other.restartable)) {
			return false;
		}
		if (resumable == null) {
			if (other.resumable != null) {
				return false;
			}
		} else if (!resumable.equals(other.resumable)) {
			return false;
		}
		if (sourceMediaServerName == null) {
			if (other.sourceMediaServerName != null) {
				return false;
			}
		} else if (!sourceMediaServerName.equals(other.sourceMediaServerName)) {
			return false;
		}
		if (suspendable == null) {
			if (other.suspendable != null) {
				return false;
			}
		} else if (!suspendable.equals(other.suspendable)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "JobDataDto ["
				+ (jobType != null ? "jobType=" + jobType + ", " : "")
				+ (jobSubType != null ? "jobSubType=" + jobSubType + ", " : "")
				+ (policyType != null ? "policyType=" + policyType + ", " : "")
				+ (jobGroup != null ? "jobGroup=" + jobGroup + ", " : "")
				+ (jobOwner != null ? "jobOwner=" + jobOwner + ", " : "")
				+ (auditUserName != null ? "auditUserName=" + auditUserName + ", "
						: "")
				+ (auditDomainName != null
						? "auditDomainName=" + auditDomainName + ", " : "")
				+ (auditDomainType != null
						? "auditDomainType=" + auditDomainType + ", " : "")
				+ (controlHost != null ? "controlHost=" + controlHost + ", " : "")
				+ (sourceMediaServerName != null
						? "sourceMediaServerName=" + sourceMediaServerName + ", " : "")
				+ (destinationMediaServerName != null
						? "destinationMediaServerName=" + destinationMediaServerName
								+ ", "
						: "")
				+ (initiatorId != null ? "initiatorId=" + initiatorId + ", " : "")
				+ (restartable != null ? "restartable=" + restartable + ", " : "")
				+ (cancellable != null ? "cancellable=" + cancellable + ", " : "")
				+ (resumable != null ? "resumable=" + resumable + ", " : "")
				+ (suspendable != null ? "suspendable=" + suspendable : "") + "]";
	}

}
