/*
 * Routes an imageshare request to a manager chosen by workload. execute asks the injected
 * ImageshareManagerFactory for that workload's IImageshareManager, hands it the JSON request
 * unchanged and returns the manager's JSON result. The factory is the only state held between
 * calls.
 */
package com.cyvira.recovery.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.managers.IImageshareManager;
import com.cyvira.recovery.managers.ImageshareManagerFactory;
import com.cyvira.spws.exception.MsdpxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImageshareDao implements IImageshareDao {

	@Autowired
	private ImageshareManagerFactory imageshareManagerFactory;

	@Override
	public JsonNode execute(JsonNode imageshareRequestNode, String workload)
			throws NBDaoException, NBException, JwtException, EntityNotFoundException,
			InvalidInputException, MsdpxException, ImageshareException {
		IImageshareManager imageshareManager = getImageshareManager(workload);
		return imageshareManager.execute(imageshareRequestNode);
	}

	/**
	 * If the factory raises InvalidInputException for the workload, it propagates out of execute
	 * before any manager sees the request.
	 */
	public IImageshareManager getImageshareManager(String workload) throws InvalidInputException {
		return imageshareManagerFactory.getImageshareManager(workload);
	}
}
