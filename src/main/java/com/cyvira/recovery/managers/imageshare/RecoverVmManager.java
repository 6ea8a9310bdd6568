/*
 * Turns a JSON recover-VM request into a bprd command and returns bprd's reply parsed as JSON.
 * execute maps the request type to command type 1, 2 or 3, reads the attributes as one
 * SpwsImageshareRequestTriple, and asks ImageShareUtils to validate that command type against the
 * cloud provider type. It then checks that the caller may perform OPERATION_CLOUD_RECOVER on the
 * client's VMware asset and reads the cloud fields from the attributes. Finally it builds a
 * single-image BprdImageshareInfo and sends it on bprd protocol 245 in one of two feature-toggled
 * buffer layouts.
 */
package com.cyvira.recovery.managers.imageshare;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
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
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.ImageShareUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequest;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequestTriple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Submits recover VM requests (EC2, VMDK, Azure VHD) to bprd
 *
 */
@Component
@RequestScope
public class RecoverVmManager implements IImageshareManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(RecoverVmManager.class);

	@Autowired private FeatureToggle featureToggle;
	@Autowired private BprdRequestManager bprdRequestManager;
	@Autowired private RecoveryRBACAsset recoveryRBACAsset;
	@Autowired private AuthorizationSubjectManager authorizationSubjectManager;
	@Autowired private ImageShareUtils imageShareUtils;
	@Autowired private VmCheckAccessHelper vmCheckAccessHelper;


	@Autowired
	public RecoverVmManager(BprdRequestManager bprdRequestManager, AuthorizationSubjectManager authorizationSubjectManager) {
		this.bprdRequestManager = bprdRequestManager;
		this.authorizationSubjectManager = authorizationSubjectManager;
		recoveryRBACAsset = new RecoveryRBACAsset(authorizationSubjectManager);
	}

	@Override
	public JsonNode execute(JsonNode recoverVmRequestNode) throws NBException, NBDaoException,
																		JwtException, EntityNotFoundException,
																		InvalidInputException, ImageshareException {
		SpwsImageshareRequest recoverVmRequest = null;
		SpwsImageshareRequestTriple recoverVmRequestAttributes = null;
		ObjectMapper mapper = new ObjectMapper();
		String recoverVmResponse = null;
		String recoverVmRequestType = null;
		// -1 is only a starting value. Any request type other than the three accepted ones throws
		// before this value is used.
		int recoverVmCmdType = -1;
		String cloudId = null, cloudKey = null, bucketName = null, bucketSubName = null,cloudInstanceName = null, serviceHost = null;
		JsonNode requestAttributeNode;

		/* Validate request and extract cmd type.
		 */
		try {
			recoverVmRequest = mapper.convertValue(recoverVmRequestNode, SpwsImageshareRequest.class);
			if (recoverVmRequest == null) {
				LOGGER.error("Recover VM request is not specified");
				throw new InvalidInputException(9902);
			}

			recoverVmRequestType = recoverVmRequest.getType();
			// "recoverEc2Request" maps to 1, "recoverEc2VMDKRequest" to 2 and
			// "recoverAzureVHDRequest" to 3. Because the comparisons are constant-first, a null
			// type falls through to the 9905 rejection instead of throwing.
			if ("recoverEc2Request".equals(recoverVmRequestType)) {
				recoverVmCmdType = 1;
			} else if ("recoverEc2VMDKRequest".equals(recoverVmRequestType)) {
				recoverVmCmdType = 2;
			} else if ("recoverAzureVHDRequest".equals(recoverVmRequestType)) {
				recoverVmCmdType = 3;
			} else {
				LOGGER.error("Imagesharing Recover VM request type is invalid");
				throw new InvalidInputException(9905);
			}
			LOGGER.debug("RecoverVm cmd type = " + recoverVmCmdType);
			LOGGER.info("RecoverVm request type : " + recoverVmRequestType);
			requestAttributeNode = recoverVmRequest.getAttributes();
			// Unlike the import path, the attributes are mapped directly onto one triple, so a
			// recover request carries exactly one image. The raw attribute node is kept for the
			// cloud fields read later.
			recoverVmRequestAttributes  = mapper.convertValue(requestAttributeNode, SpwsImageshareRequestTriple.class);
			if (recoverVmRequestAttributes == null) {
				LOGGER.error("Recover request type is invalid");
				throw new InvalidInputException(9941);
			}
			if(!recoverVmRequestAttributes.isValidClient()) {
				LOGGER.error("Input client name is inconsistent with client name in backup ID.");
				throw new ImageshareException(4505, HttpStatus.NOT_ACCEPTABLE);
			}
		} catch (IllegalArgumentException iaex) {
			LOGGER.error("Invalid RecoverVm Body : "+iaex);
			throw new InvalidInputException(9926);
		}

		// cloudProviderType must be present in the attributes, because JsonNode.get returns null
		// for a missing field. This check runs only after the body has mapped successfully.
		imageShareUtils.validateRecoverVMRequest(recoverVmCmdType,
				requestAttributeNode.get("cloudProviderType").asText());

		// Workload is always VMWARE
		final Constants.Workload workload = Constants.Workload.VMWARE;

		String client = recoverVmRequestAttributes.getClient();
		LOGGER.info("Validating Asset access permissions.");
		String accessControlId = "";

		try {
			// Any failure of the lookup, not only an empty result, falls back to the VMware
			// namespace, so the access check below still runs and decides whether the request
			// proceeds.
			accessControlId = recoveryRBACAsset.getClientAccessControlId(workload, client);
		}
		catch(Exception ne) {
			LOGGER.debug("GET assets returned 0 assets. Setting Namespace to |ASSETS|VMWARE|");
			accessControlId = "|ASSETS|VMWARE|";
		}
		Operations operation = Operations.OPERATION_CLOUD_RECOVER;

		// This runs before the cloud credentials are read or any buffer is built. A denial throws
		// Shiro's UnauthorizedException, which is unchecked and so does not appear in execute's
		// throws clause.
		checkAssetAccess(vmCheckAccessHelper, accessControlId, operation);
		LOGGER.info("Asset access validated.");

		// Each of these fields must also be present in the attributes. A field holding JSON null
		// yields the text "null" from asText rather than an empty string.
		cloudId = requestAttributeNode.get("cloudId").asText();
		cloudKey = requestAttributeNode.get("cloudKey").asText();
		bucketName = requestAttributeNode.get("cloudBucketName").asText();
		bucketSubName = requestAttributeNode.get("cloudBucketSubName").asText();
		serviceHost = requestAttributeNode.get("serviceHost").asText();
		cloudInstanceName = requestAttributeNode.get("cloudInstanceName").asText();
		// Here the host is resolved from the attribute node, whereas the list managers pass the
		// whole request node to getStorageServerName.
		String host = imageShareUtils.getStorageServerName(requestAttributeNode);

		List<SpwsImageshareRequestTriple> images = new ArrayList<>();
		images.add(recoverVmRequestAttributes);
		BprdImageshareInfo recoverVmInfo = new BprdImageshareInfo.BprdImageshareInfoBuilder()
																																					.cloudId(cloudId)
																																					.cloudKey(cloudKey)
																																					.hostName(host)
																																					.bucketName(bucketName)
																																					.bucketSubName(bucketSubName)
																																					.serviceHost(serviceHost)
																																					.cloudInstanceName(cloudInstanceName)
																																					.cmdType(recoverVmCmdType)
																																					.imagesNum(images.size())
																																					.images(images)
																																					.build();
		String jwt = authorizationSubjectManager.getJwt();
		String bprdBuffer;
		// These are the same two layouts as in the import path but with 245. With feature 1 on, a
		// 100-character JWT gives jwtLen 112, the token plus its 12-character {"token":""}
		// wrapper, followed by the recover info.
		if (featureToggle.isFeatureEnabled(1)) {
			int jwtLen = jwt.length() + 12;
			String jwtToken = "{\"token\":\"" + jwt + "\"}";
			bprdBuffer = "329200 245 " + jwtLen + " " +
					jwtToken + " " + recoverVmInfo.toString();
		} else
			bprdBuffer = "329199 245 " + recoverVmInfo.toString();
		List<String> request = Arrays.asList(bprdBuffer, "/");
		JsonNode response = null;
		try {
			// The protocol is set to 245, matching the buffer, immediately before bprd is invoked.
			// readTree then parses the reply, and any IOException or UnsupportedProtocolException
			// is logged and rethrown as an IllegalStateException.
			bprdRequestManager.setBprdProtocol(245);
			recoverVmResponse = bprdRequestManager.invokeBprdForRecoverVm(request,
					authorizationSubjectManager.getAuthorizationData());
			response = mapper.readTree(recoverVmResponse);
		} catch (IOException | UnsupportedProtocolException e) {
			LOGGER.error("Recover VM request to bprd failed : " + e);
			throw new IllegalStateException("Recover VM request to bprd failed", e);
		}
		return response;
	}

	// Verify asset access for the given operation
	private void checkAssetAccess(VmCheckAccessHelper vmCheckAccessHelper, String accessControlId, Operations operation)
			throws UnauthorizedException {
		// Returns normally only when VmCheckAccessHelper grants the operation on the given
		// access-control ID. The log names VMWARE because that is the only workload execute
		// resolves.
		if (!vmCheckAccessHelper.checkAccess(accessControlId, operation)) {
			LOGGER.error("No access on asset: " + accessControlId + " Workload: "+Constants.Workload.VMWARE);
			throw new UnauthorizedException();
		}
	}
}
