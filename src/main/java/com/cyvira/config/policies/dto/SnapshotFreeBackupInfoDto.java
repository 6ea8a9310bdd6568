/*
 * Carries a snapshot-free backup flag and snapshot method arguments to and from JSON via Jackson,
 * while the snapshot method and job limit stay in memory only. Serialized output lists
 * snapshotMethodArgs before isSnapshotFreeBackup and writes nulls too; equality and hashing use
 * just the two string fields.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(value = JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "snapshotMethodArgs",
    "isSnapshotFreeBackup"
})
public class SnapshotFreeBackupInfoDto {
    @JsonProperty("isSnapshotFreeBackup")
    private boolean isSnapshotFreeBackup;
    @JsonProperty("snapshotMethodArgs")
    private String snapshotMethodArgs;
    // Marked @JsonIgnore, so it is kept out of JSON, and in this class only setsnapshotMethod
    // writes it; it still takes part in equals and hashCode.
    @JsonIgnore
    @JsonIgnoreProperties("snapshotMethod")
    private String snapshotMethod;

    // Ignored by Jackson and left out of equals and hashCode, so two objects that differ only in
    // job limit compare equal.
    @JsonIgnore
    private Integer jobLimit;

    @JsonProperty("snapshotMethodArgs")
    public void setsnapshotMethodArgs(String snapshotMethodArgs) {
    	this.snapshotMethodArgs = snapshotMethodArgs;
    }
    
    @JsonProperty("snapshotMethodArgs")
    public String getsnapshotMethodArgs() {
    	return snapshotMethodArgs;
    }
    
    public String getsnapshotMethod() {
        return this.snapshotMethod;
    }

    public void setsnapshotMethod( String snapshotMethod) {
        this.snapshotMethod = snapshotMethod;
    }
    
    public Integer getJobLimit() {
        return this.jobLimit;
    }

    public void setJobLimit( Integer jobLimit) {
        this.jobLimit = jobLimit;
    }

    @JsonProperty("isSnapshotFreeBackup")
    public boolean getIsSnapshotFreeBackup() {
        return isSnapshotFreeBackup;
    }

    // The Boolean argument is unboxed into the primitive field, so passing null, including a JSON
    // null for this property, throws NullPointerException.
    @JsonProperty("isSnapshotFreeBackup")
    public void setIsSnapshotFreeBackup(Boolean isSnapshotFreeBackup) {
        this.isSnapshotFreeBackup = isSnapshotFreeBackup;
    }

    @Override
    public int hashCode() {
        // Worked example: with both strings null the result is 31 * (31 * 1 + 0) + 0 = 961; the
        // flag and job limit are not mixed in, which keeps hashing consistent with equals.
        final int prime = 31;
        int result = 1;
		result = prime * result + ((snapshotMethodArgs == null) ? 0 : snapshotMethodArgs.hashCode());
        result = prime * result + ((snapshotMethod == null) ? 0 : snapshotMethod.hashCode());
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
        SnapshotFreeBackupInfoDto other = (SnapshotFreeBackupInfoDto) obj;

		if (snapshotMethodArgs == null) {
			if (other.snapshotMethodArgs != null)
				return false;
		} else if (!snapshotMethodArgs.equals(other.snapshotMethodArgs)) {
			return false;
		}
        if (snapshotMethod == null) {
            if (other.snapshotMethod != null) {
                return false;
            }
        } else if (!snapshotMethod.equals(other.snapshotMethod)) {
            return false;
        }
        return true;
    }
}
