/*
 * Reports the result of validating credentials across an Oracle instance group as one JSON:API
 * resource. It holds counts of requested, succeeded and failed operations, an overall status code
 * and message, and a list of per-instance results. The id is a fixed constant with no setter, so
 * every response carries the same resource id.
 */
package com.cyvira.config.oracle.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type("oracleInstanceGroupCredsValidationResponse")
public class OracleInstanceGroupCredsValidationResponseDto extends CyviRaResource {
	/**
	 * Fixed value; no constructor or setter changes it.
	 */
	@Id
	private String id = "oracleInstanceGroupCredsValidationResponse";
	private int opsRequested;
	private int opsSucceeded;
	private int opsFailed;
	private int statusCode;
	private String statusMsg;
	private List<OracleSingleInstanceValidationResponse> validationResult;

	public String getId() {
		return id;
	}

	public int getOpsRequested() {
		return opsRequested;
	}

	public void setOpsRequested(int opsRequested) {
		this.opsRequested = opsRequested;
	}

	public int getOpsSucceeded() {
		return opsSucceeded;
	}

	public void setOpsSucceeded(int opsSucceeded) {
		this.opsSucceeded = opsSucceeded;
	}

	public int getOpsFailed() {
		return opsFailed;
	}

	public void setOpsFailed(int opsFailed) {
		this.opsFailed = opsFailed;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public List<OracleSingleInstanceValidationResponse> getValidationResult() {
		return validationResult;
	}

	public void setValidationResult(List<OracleSingleInstanceValidationResponse> validationResult) {
		this.validationResult = validationResult;
	}

	/**
	 * Stores the counts and the list as given; nothing checks that succeeded plus failed equals
	 * requested, and the list may be null.
	 */
	public OracleInstanceGroupCredsValidationResponseDto(int opsRequested, int opsSucceeded, int opsFailed,
			int statusCode, String statusMsg, List<OracleSingleInstanceValidationResponse> validationResult) {
		this.opsRequested = opsRequested;
		this.opsSucceeded = opsSucceeded;
		this.opsFailed = opsFailed;
		this.statusCode = statusCode;
		this.statusMsg = statusMsg;
		this.validationResult = validationResult;
	}

	/**
	 * Leaves the counts and status code at 0 and the message and result list null.
	 */
	public OracleInstanceGroupCredsValidationResponseDto() {
		super();
	}

	@Override
	public String toString() {
		return "OracleInstanceGroupCredsValidationResponseDto [id=" + id + ", opsFailed=" + opsFailed
				+ ", opsRequested=" + opsRequested + ", opsSucceeded=" + opsSucceeded + ", statusCode=" + statusCode
				+ ", statusMsg=" + statusMsg + ", validationResult=" + validationResult + "]";
	}

}
