package com.cyvira.admin.jobs.domain;

import com.cyvira.nbenums.domain.enums.JobSeverity;

import java.util.Date;

/**
 * One LOG line of a job's try log, as sent to the job daemon:
 * "LOG &lt;seconds&gt; &lt;severity id&gt; &lt;program&gt; &lt;pid&gt; &lt;message&gt;" (the form the try-log parser reads).
 */
public class TryLogLOGEntry {
    private String program;
    private Date timestamp;
    private Integer pid;
    private String message;
    private JobSeverity severity;

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JobSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(JobSeverity severity) {
        this.severity = severity;
    }

    /**
     * @return the entry as one try-log line; a missing time is now, a missing severity is INFO
     */
    public String getTryLogLOGEntry() {
        // Defaults are taken on each call, so an entry without a timestamp gets a new time every
        // time it is rendered.
        Date time = timestamp == null ? new Date() : timestamp;
        JobSeverity sev = severity == null ? JobSeverity.INFO : severity;
        // Fields are joined by single spaces with the message last, so only the message may
        // contain spaces without shifting the other fields. A null program, pid or message is
        // written as "null".
        return "LOG " + JobUpdateData.convertDateToSeconds(time) + " " + sev.getId() + " " + program + " " + pid + " "
                + message;
    }
}
