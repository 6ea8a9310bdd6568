/*
 * Jackson mapping of the job id that a backup-now call returns. Unknown properties are ignored,
 * and a null id is left out of the output.
 */
package com.cyvira.sloengine.beans.backupnow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A job started by a manual backup request.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupResponseDto {
    private Integer jobId;

    /**
     * Builds a response directly. Jackson uses the no-argument constructor instead.
     */
    public BackupResponseDto(Integer jobId) {
        this.jobId = jobId;
    }
}
