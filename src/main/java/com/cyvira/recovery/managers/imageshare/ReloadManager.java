package com.cyvira.recovery.managers.imageshare;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.managers.IImageshareManager;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.ImageShareUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.imageshare.client.SpwsImageShareClient;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequest;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequestAttributes;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequestTriple;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * This class handles the reload of MSDP metadata for image sharing.
 *
 */
@RequestScope
@Component
public class ReloadManager implements IImageshareManager{

	private static final ILogger LOGGER = LoggerFactory.getLogger(ReloadManager.class);
	/**
	 * Read once per class load, not per request, although the bean itself is request scoped.
	 */
	private static final String MASTER_SERVER = Utilities.getLocalServerFqdn();

	@Autowired
	private ImageShareUtils imageShareUtils;

	@Autowired
	private SpwsImageShareClient msdpxClient;

	@Autowired
    public ReloadManager(AuthorizationSubjectManager authorizationSubjectManager) {
        // The constructed object is not kept; only its construction with the subject manager has
        // an effect here.
        new RecoveryRBACAsset(authorizationSubjectManager);
    }

	/** 
     * This method does the Reload MSDP metadata and initialize reload request
     *
     * @param reloadRequestNode {@link JsonNode}
     * @return {@link JsonNode}
     * @throws NBException CyviRa error
     * @throws NBDaoException data access error
     * @throws JwtException JWT token error
     * @throws EntityNotFoundException entity not found
     * @throws InvalidInputException invalid reload metadata received from the client
     * @throws MsdpxException exception in connecting to MSDP-X or fetching the response from MSDP-X
     * @throws ImageshareException missing images, too many images or an invalid client name in the request
     */
	@Override
	public JsonNode execute(final JsonNode reloadRequestNode) throws NBException, NBDaoException, JwtException, EntityNotFoundException,InvalidInputException, MsdpxException, ImageshareException{
		SpwsImageshareRequest reloadRequest = null;
		SpwsImageshareRequestAttributes reloadRequestAttributes = null;
		JsonNode	reloadResponse = null;
		final ObjectMapper mapper = new ObjectMapper();

		try {
			reloadRequest = mapper.convertValue(reloadRequestNode, SpwsImageshareRequest.class);
			if(reloadRequest == null) {
				LOGGER.error("Reload request is not specified");
				throw new InvalidInputException(9902);
			}

			// The type is forced after conversion, so any "type" value sent by the caller is
			// overwritten before the request goes to MSDP-X.
			reloadRequest.setType("reloadRequest");
			LOGGER.info("Reload request type : reloadRequest");
			reloadRequestAttributes = mapper.convertValue(reloadRequest.getAttributes(), SpwsImageshareRequestAttributes.class);

			if(reloadRequestAttributes == null) {
				LOGGER.error("Reload request has no attributes");
				throw new InvalidInputException(9941);
			}
		}
		catch(IllegalArgumentException iaex) {
			LOGGER.error("Invalid Reload MSDP metadata Body : " + iaex);
			throw new InvalidInputException(9926);
		}

		final List<SpwsImageshareRequestTriple> images = reloadRequestAttributes.getImages();
		// Both a missing list and an empty list are rejected with 4504 before any size or client
		// check.
		if(images == null || images.size() <= 0 ) {
			LOGGER.error("Input Images is null");
			throw new ImageshareException(4504, HttpStatus.NOT_ACCEPTABLE);
		}
		// At most 64 images per request; the limit is passed as the message argument, so 65 images
		// give error 4500 naming 64.
		if(images.size() > 64) {
			LOGGER.error("Reload: The import images more than 64 will not be supported");
			final List<String> limitError = new ArrayList<>();
			limitError.add(String.valueOf(64));
			throw new ImageshareException(4500, "recovery.error.spws.4500.ImageLimitExceeds",limitError,HttpStatus.NOT_ACCEPTABLE);
		}

		// Each entry is converted again to the triple type, so elements left as maps by the first
		// conversion still get checked; the first image whose client name disagrees with its
		// backup ID rejects the whole request, and nothing is sent.
		for (final Object obj : images) {
			final SpwsImageshareRequestTriple triple = mapper.convertValue(obj, SpwsImageshareRequestTriple.class);
			if(!triple.isValidClient()) {
				LOGGER.error("Input client name is inconsistent with client name in backup ID.");
				throw new ImageshareException(4505, HttpStatus.NOT_ACCEPTABLE);
			}
		}

		// Fall back to the local server when no storage server host is given
		String storageServerName = reloadRequestAttributes.getHost();
		// A null or empty host sends the reload to the local server FQDN read once when the class
		// loads.
		if(storageServerName == null || storageServerName.isEmpty()) {
			storageServerName = MASTER_SERVER;
		}

		reloadResponse = msdpxClient.reloadMetaData(storageServerName, reloadRequest);
		// The response is checked before the request is logged, so a rejected response surfaces as
		// error 4507 and no success line is written.
		imageShareUtils.validateMsdpxImageshareResponse(reloadResponse, 4507);

		LOGGER.info("Reload MSDP metadata - " + reloadRequest.toString());
		return reloadResponse;
	}

}
