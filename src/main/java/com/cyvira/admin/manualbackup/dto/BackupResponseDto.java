/*
 * Wraps a job number as a JSON:API "job" resource linked at /admin/jobs/{id}, storing the number
 * as both jobId and resource id; NON_DEFAULT inclusion omits fields left at default values.
 */
package com.cyvira.admin.manualbackup.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.adminclient.jobs.dto.JobDtoV5;

/**
 * Response DTO for a manual backup request
 */

@Type(value="job", path="/admin/jobs/{id}")
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class BackupResponseDto extends JobDtoV5 {
    /**
     * Constructor.
     */
    public BackupResponseDto (int jobId) 
    {
        this.setJobId(jobId);
        this.setId(jobId);
    }

}
