/*
 * Turns a JSON image-import request into a bprd command and returns bprd's reply parsed as JSON.
 * execute maps the node onto SpwsImageshareRequest and its attributes, requires the type
 * "importRequest", and accepts 1 to 64 images whose client names are consistent. It builds a
 * BprdImageshareInfo with command type 0, picks one of two buffer layouts by feature toggle,
 * checks the import job limit and sends the buffer on bprd protocol 244. Mapping failures become
 * InvalidInputException 9926, and bprd I/O or protocol failures become an unchecked
 * IllegalStateException.
 */
package com.cyvira.recovery.managers.imageshare;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.domain.BprdImageshareInfo;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.managers.IImageshareManager;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.ImageShareUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequest;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequestAttributes;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequestTriple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Submits image import requests to bprd
 *
 */
@Component
@RequestScope
public class ImportManager implements IImageshareManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(ImportManager.class);
	/**
	 * Computed once at class load and used as the host for any request whose attributes give a
	 * null or empty host.
	 */
	private static final String MASTER_SERVER = Utilities.getLocalServerFqdn();

	@Autowired private FeatureToggle featureToggle;
	@Autowired private BprdRequestManager bprdRequestManager;
	@Autowired private AuthorizationSubjectManager authorizationSubjectManager;
	@Autowired private ImageShareUtils imageShareUtils;

	@Autowired
	public ImportManager(BprdRequestManager bprdRequestManager, AuthorizationSubjectManager authorizationSubjectManager) {
		this.bprdRequestManager = bprdRequestManager;
		this.authorizationSubjectManager = authorizationSubjectManager;
		new RecoveryRBACAsset(authorizationSubjectManager);
	}

	@Override
	public JsonNode execute(JsonNode importRequestNode) throws NBException, NBDaoException,
																JwtException, EntityNotFoundException,
																InvalidInputException, ImageshareException {
		SpwsImageshareRequest importRequest = null;
		SpwsImageshareRequestAttributes importRequestAttributes = null;
		ObjectMapper mapper = new ObjectMapper();
		String importResponse = null;
		String importRequestType = null;
		try {
			// convertValue throws IllegalArgumentException for a node it cannot map, which the
			// catch below turns into 9926. It returns null for a null node, hence the null check
			// that follows.
			importRequest = mapper.convertValue(importRequestNode, SpwsImageshareRequest.class);
			if (importRequest == null) {
				LOGGER.error("Import request is not specified");
				throw new InvalidInputException(9902);
			}
			importRequestType = importRequest.getType();
			// The constant-first comparison rejects a missing (null) type with 9905 rather than
			// throwing.
			if (!"importRequest".equals(importRequestType)) {
				LOGGER.error("Imagesharing import request type is invalid");
				throw new InvalidInputException(9905);
			}
			LOGGER.info("Import request type : " + importRequestType);
			importRequestAttributes = mapper.convertValue(importRequest.getAttributes(),
															SpwsImageshareRequestAttributes.class);
			if (importRequestAttributes == null) {
				LOGGER.error("Import request has no attributes");
				throw new InvalidInputException(9941);
			}
		} catch (IllegalArgumentException iaex) {
			LOGGER.error("Invalid Import Body : "+iaex);
			throw new InvalidInputException(9926);
		}
		List<SpwsImageshareRequestTriple> images = importRequestAttributes.getImages();
		// The limit is inclusive: 0 images fail with 4504, 64 pass, and 65 fail with 4500, which
		// carries "64" as its message argument.
		if (null == images || images.size() <= 0) {
			LOGGER.error("input images is null");
			throw new ImageshareException(4504, HttpStatus.NOT_ACCEPTABLE);
		}
		if (images.size() > 64) {
			LOGGER.error("The import images more than 64 will not be supported");
			List<String> limitError = new ArrayList<>();
			limitError.add(String.valueOf(64));
			throw new ImageshareException(4500,
					"recovery.error.spws.4500.ImageLimitExceeds", limitError, HttpStatus.NOT_ACCEPTABLE);
		}
		// The first entry with an inconsistent client aborts the whole import with 4505, so
		// nothing is sent for a partly valid list.
		for (Object obj : images) {
			SpwsImageshareRequestTriple triple = mapper.convertValue(obj, SpwsImageshareRequestTriple.class);
			if (!triple.isValidClient()) {
				LOGGER.error("Input client name is inconsistent with client name in backup ID.");
				throw new ImageshareException(4505, HttpStatus.NOT_ACCEPTABLE);
			}
		}
		String host = importRequestAttributes.getHost();
		if (host == null || host.isEmpty()) {
			LOGGER.info("Set MASTER_SERVER name as storage server name");
			host = MASTER_SERVER;
		}
		String lsuName = importRequestAttributes.getLsuName();
		// Import always sends cmdType 0, while RecoverVmManager sends 1, 2 or 3. imagesNum is
		// taken from the same list, so it always matches the images passed.
		BprdImageshareInfo importInfo = new BprdImageshareInfo.BprdImageshareInfoBuilder()
																															.hostName(host)
																															.lsuName(lsuName)
																															.cmdType(0)
																															.imagesNum(images.size())
																															.images(images)
																															.build();
		String jwt = authorizationSubjectManager.getJwt();
		String bprdBuffer;
		// Both layouts start with a fixed token followed by 244, the value also set as the bprd
		// protocol below. Only the toggled layout inserts the JWT ahead of the import info.
		if (featureToggle.isFeatureEnabled(1)) {
			// 12 is the length of the wrapper: {"token":" is 10 characters and "} is 2. A
			// 100-character JWT therefore gives 112, exactly the length of the jwtToken string
			// that follows the number in the buffer.
			int jwtLen = jwt.length() + 12;
			String jwtToken = "{\"token\":\"" + jwt + "\"}";
			bprdBuffer = "329200 244 " + jwtLen + " " +
					jwtToken + " " + importInfo.toString();
		}
		else
			bprdBuffer = "329199 244 " + importInfo.toString();
		List<String> request = Arrays.asList(bprdBuffer, "/");
		// Called after the buffer is built but before the protocol is set or bprd is contacted, so
		// anything it throws stops the import before it is sent.
		imageShareUtils.checkImportJobLimit();
		JsonNode response = null;
		try {
			bprdRequestManager.setBprdProtocol(244);
			importResponse = bprdRequestManager.invokeBprdForImport(request,
					authorizationSubjectManager.getAuthorizationData());
			// A reply that is not valid JSON raises IOException here and is reported through the
			// IllegalStateException below.
			response = mapper.readValue(importResponse, JsonNode.class);
		} catch (IOException | UnsupportedProtocolException e) {
			e.printStackTrace();
			throw new IllegalStateException("Import request to bprd failed", e);
		}
		return response;
	}
}
