/*
 * Wraps one RecoveryJob under the JSON key "recoveryJob" for a recovery response. The job is
 * created up front, so RecoveryResponse can reach and fill it through getRecoveryJob.
 * setRecoveryJob replaces it. Equality and hashing delegate to the job.
 */
package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * The POJO class for the 'relationships' object within the Response Format which contains the recoveryJob object
 */

@JsonRootName("relationships")
class Relationships {
    @JsonProperty("recoveryJob")
    private RecoveryJob recoveryJob = new RecoveryJob();

    RecoveryJob getRecoveryJob() {
        return this.recoveryJob;
    }

    public void setRecoveryJob(RecoveryJob recoveryJob) {
        this.recoveryJob = recoveryJob;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        } else {
            Relationships relationships = (Relationships) obj;
            return this.recoveryJob.equals(relationships.getRecoveryJob());
        }
    }

    @Override
    public int hashCode() {
        int hash = 23;
        // Worked form: 31 * 23 = 713, plus the job's hash.
        hash = 31 * hash + this.recoveryJob.hashCode();
        return hash;
    }
}
