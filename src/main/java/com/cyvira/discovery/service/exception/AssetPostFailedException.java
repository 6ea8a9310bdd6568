package com.cyvira.discovery.service.exception;

import com.cyvira.common.exception.NBException;

/**
 * Indicates that post failed exception has occurred
 */
public class AssetPostFailedException extends NBException {


	private static final long serialVersionUID = 8529178272359673317L;

	/**
	 * The job instance id is the only value passed to the parent constructor, so it becomes the
	 * exception's message or key.
	 */
	public AssetPostFailedException(String p_jobInstanceId) {
		super(p_jobInstanceId);
	}
}
