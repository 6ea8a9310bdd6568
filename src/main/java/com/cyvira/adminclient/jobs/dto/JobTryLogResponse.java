/*
 * Carries a job's raw try-log lines as a JSON:API resource identified by the integer job id.
 */
package com.cyvira.adminclient.jobs.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;

@NoArgsConstructor
@Type(value = "try-logs", path = "/admin/jobs/{id}/try-logs")
public class JobTryLogResponse extends CyviRaResource {
    @Id(IntegerIdHandler.class)
    private Integer jobId;
    private List<String> log;
    
    /**
     * A null logs argument becomes an empty list, so this constructor never leaves log null.
     */
    public JobTryLogResponse(int jobId, List<String> logs) {
        this.jobId = jobId;
        if(logs != null)
            this.log = logs;
        else
            this.log = new ArrayList<>();
    }

    public List<String> getLog() {
        return log;
    }

    /**
     * Unboxing throws NullPointerException if jobId was never set, as after the no-args
     * constructor.
     */
    public int getJobId() {
        return jobId;
    }
}
