/*
 * A JSON:API resource of type "process" that describes one operating-system process on a host,
 * with validation and documentation annotations on each field. ProcessService fills it from one
 * parsed row of a raw process listing. Because of NON_NULL, fields left unset are dropped from the
 * serialized output instead of being sent as null. For Windows rows this means ppid, arguments and
 * userName are omitted.
 */
package com.cyvira.admin.hosts.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

@Type("process")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProcessDto extends CyviRaResource {
    /**
     * ProcessService sets this to the same number as pid. An id is therefore only as unique as the
     * pids listed for one host.
     */
    @Id
    @JsonProperty("id")
    @NotNull
    private Integer id;

    @JsonProperty("pid")
    @JsonPropertyDescription("The process identifier")
    @NotNull
    private Integer pid;

    @JsonProperty("processName")
    @JsonPropertyDescription("The process name")
    @NotNull
    private String processName;

    /**
     * ProcessService fills this only from Unix rows (third field). Windows processes leave it
     * null, so it is absent from the JSON.
     */
    @JsonProperty("ppid")
    @JsonPropertyDescription("The parent process identifier - applies to Unix only")
    private Integer ppid;

    @JsonProperty("priority")
    @JsonPropertyDescription("The process priority")
    @NotNull
    private Integer priority;

    /**
     * ProcessService divides a byte count by 1048576 and rounds half-up to two decimals. For
     * example, 1500000 bytes gives 1.43, so the unit is mebibytes.
     */
    @JsonProperty("memoryUsageMB")
    @JsonPropertyDescription("The memory usage of the process in MB")
    @NotNull
    private Double memoryUsageMB;

    /**
     * ProcessService builds this from epoch seconds with Instant.toString. For example, 0 becomes
     * "1970-01-01T00:00:00Z".
     */
    @JsonProperty("startTime")
    @JsonPropertyDescription("The ISO 8601 formatted time. The time the process " +
            "started")
    @NotNull
    private String startTime;

    /**
     * ProcessService fills this with DurationFormatUtils.formatDurationISO output. For example, 1
     * day 2 h 3 min 4.005 s becomes "P0Y0M1DT2H3M4.005S".
     */
    @JsonProperty("elapsedTime")
    @JsonPropertyDescription("The total duration of the process since it started. " +
            "Displayed in the format days-hours:minutes:seconds.milliseconds")
    @NotNull
    private String elapsedTime;

    /**
     * Set only when a Unix row has an eleventh field. Otherwise it stays null and is omitted.
     */
    @JsonProperty("arguments")
    @JsonPropertyDescription("The arguments provided to the process - applies to " +
            "Unix only")
    private String arguments;

    /**
     * Taken from the first field of Unix rows only.
     */
    @JsonProperty("userName")
    @JsonPropertyDescription("The user name that started the process - applies to " +
            "Unix only")
    private String userName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public Integer getPpid() {
        return ppid;
    }

    public void setPpid(Integer ppid) {
        this.ppid = ppid;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Double getMemoryUsageMB() {
        return memoryUsageMB;
    }

    public void setMemoryUsageMB(Double memoryUsageMB) { this.memoryUsageMB = memoryUsageMB; }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
