/*
 * Declares one operation: it takes an imageshare request as JSON and a workload name, and returns
 * a JSON result; it may fail with any of the listed data access, token, lookup, input or
 * imageshare exceptions.
 */
package com.cyvira.recovery.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.spws.exception.MsdpxException;

public interface IImageshareDao {

	public JsonNode execute(JsonNode imageshareRequestNode, String workload)
			throws NBDaoException, NBException, JwtException, EntityNotFoundException, InvalidInputException,
			MsdpxException, ImageshareException;
}
