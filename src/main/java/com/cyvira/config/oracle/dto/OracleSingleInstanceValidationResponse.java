package com.cyvira.config.oracle.dto;

import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbenums.domain.enums.OsType;

import lombok.Getter;
import lombok.Setter;

/**
 * The outcome of the credential check on one instance of an instance group.
 */
@Getter
@Setter
public class OracleSingleInstanceValidationResponse {
	/**
	 * One entry per instance checked; status holds the result and statusMessage its text.
	 */
	private String instanceName;
	private String hostName;
	private String oracleHome;
	private OsType osType;
	private GenericStatusEnum status;
	private String statusMessage;
}
