/*
 * Describes the JSON:API "file-lists" resource for one job, using the job id as the resource id
 * and holding the job's file names. The two-argument constructor replaces a null list with an
 * empty one and otherwise stores the caller's list itself.
 */
package com.cyvira.adminclient.jobs.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

@Type(value = "file-lists", path = "/admin/jobs/{id}/file-lists")
public class JobFileListResponse extends CyviRaResource {

	@Id(IntegerIdHandler.class)
	private Integer jobId;
	private List<String> fileList;

	public JobFileListResponse() {

	}

	/**
	 * The log list is stored by reference, so later changes the caller makes to it show through
	 * getFileList.
	 */
	public JobFileListResponse(final int jobId, final List<String> log) {
		this.jobId = jobId;
		if (log != null) {
			fileList = log;
		} else {
			fileList = new ArrayList<>();
		}
	}

	public List<String> getFileList() {
		return fileList;
	}

	public int getJobId() {
		return jobId;
	}

}
