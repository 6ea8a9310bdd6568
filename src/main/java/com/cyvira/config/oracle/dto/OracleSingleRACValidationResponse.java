package com.cyvira.config.oracle.dto;

import com.cyvira.nbenums.domain.enums.GenericStatusEnum;

import lombok.Getter;
import lombok.Setter;

/**
 * The outcome of the credential check on one instance of a RAC database: the message id (0 when
 * it passed), its text and the status.
 */
@Getter
@Setter
public class OracleSingleRACValidationResponse {
	private Integer messageId;
	/**
	 * The JSON property follows the field name as spelled, so renaming it changes the wire name.
	 */
	private String messsageString;
	private GenericStatusEnum status;
}
