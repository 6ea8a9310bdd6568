/*
 * Describes one attempt at running a job as a JSON:API resource whose fields (timing, transport,
 * status, throughput, storage units, log entries) get their accessors from Lombok. The custom
 * setters for try number and job id keep the composite id in step with those two fields. They
 * create the id on first use, so they may be called in either order.
 */
package com.cyvira.adminclient.jobs.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@Type(value = "parsedTryLogResponse", path = "/admin/jobs/{id}/try-logs/{attempt}")
public class JobTryAttemptResponse extends CyviRaResource {
	/**
	 * The resource id is a JobTryAttemptId that pairs job id and attempt, filled only by the two
	 * custom setters below.
	 */
	@Id(JobTryAttemptId.class)
	private JobTryAttemptId id;
	private Integer tryNumber;
	private Integer jobId;
	/**
	 * Both timestamps travel as strings with milliseconds and a zone offset, such as Z or +05:30.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date tryStartTimestamp;
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date tryEndTimestamp;
	private String tryTransport;
	private Integer tryStatusCode;
	private String tryStatusMessage;
	private Float tryKbps;
	private Float tryKbWritten;
	private Long tryFilesWritten;
	private String trySourceStorageUnit;
	private String tryDestinationStorageUnit;
	private String tryMediaServer;
	private Integer tryProcessId;
	private Integer trySessionId;
	private Integer tryTapesToEject;
	private List<TryLogEntry> tryLogEntries;
	/**
	 * The getter is hidden from JSON and there is no setter, so these lines can only be filled
	 * through the list the getter returns. The list starts empty, never null.
	 */
	@Getter(onMethod_={@JsonIgnore})
	@Setter(AccessLevel.NONE)
	private List<String> tryLogData = new ArrayList<>();
	
	/**
	 * Setting attempt in id, {@link JobTryAttemptResponse#getId()}
	 * @param attempt
	 * 		Job Attempt
	 */
	public JobTryAttemptResponse(int attempt) {
		setTryNumber(attempt);
	}
	
	/**
	 * Also copies the value into the id's attempt, so the id always matches the last try number
	 * set.
	 */
	public void setTryNumber(Integer tryNumber) {
		this.tryNumber = tryNumber;
		if (this.id == null) {
			this.id = new JobTryAttemptId();
		}
		this.id.setAttempt(tryNumber);
	}
	
	/**
	 * Mirrors setTryNumber for the job id half of the composite id.
	 */
	public void setJobId(Integer jobId) {
		this.jobId = jobId;
		if (this.id == null) {
			this.id = new JobTryAttemptId();
		}
		this.id.setJobId(jobId);
	}
}
