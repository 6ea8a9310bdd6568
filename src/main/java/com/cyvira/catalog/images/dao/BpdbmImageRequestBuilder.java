/*
 * Builds socket requests for image catalog operations. Each public create method turns its inputs
 * into a JSON request-detail node through a make helper and passes it with a numeric request code
 * to createConnectionRequest. createConnectionRequest wraps the node in a header and authorization
 * envelope, serializes it, and hands the string to the base builder under a fixed code. Expiration
 * requests also fold DTO booleans into one theOptions bit mask through the calculate helpers,
 * which may reject invalid combinations with InvalidInputException, in which case no request is
 * returned.
 */
package com.cyvira.catalog.images.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.catalog.images.dto.ExpireByBackupIdDto;
import com.cyvira.catalog.images.dto.ExpireByRecalculatingDto;
import com.cyvira.catalog.images.dto.ExpireByServerNameDto;
import com.cyvira.catalog.images.dto.ExpireByServerTypeDto;
import com.cyvira.exception.NBStatusCodeRuntimeException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.socket.ConnectionRequest;
import com.cyvira.socket.ProtocolFieldSpec;
import com.cyvira.socket.bpdbm.BpdbmRequestBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class BpdbmImageRequestBuilder extends BpdbmRequestBuilder {
	/**
	 * JSON key names written into the request details built below.
	 */
	static final String THE_OPTIONS = "theOptions";
	static final String EXPIRATION_DATE = "expirationDate";
	static final String BY_BACKUP_TIME = "byBackupTime";
	static final String CLIENT = "client";
	static final String CLIENT_NAME = "clientName";
	static final String COPY_NUMBER = "copyNumber";
	static final String PAGE_SIZE = "pageSize";
	static final String POLICY_NAME = "policyName";
	static final String PATH_EQUALS = "pathEquals";
	static final String RETENTION_LEVEL = "retentionLevel";
	static final String SCHEDULE_TYPE = "scheduleType";
	static final String SERVER_NAME = "serverName";
	static final String SERVER_TYPE = "serverType";
	static final String DISK_POOL_NAME = "diskPoolName";
	static final String DISK_POOL_VOLUME = "diskPoolVolume";
	static final String END_DATE = "endDate";
	static final String IMAGE_KEY = "imageKey";
	static final String IMAGE_TABLE_IMAGE_KEY = "Image.imageKey";
	static final String ADDITIONAL_CRITERIA = "additionalCriteria";
	/**
	 * These three form the single entry of additionalCriteria built in
	 * makeQueryFilterNodeAddlCriteria: op IN, left the image key column, right the list of keys.
	 */
	static final String IS_A_MEMBER_OF_OPERATOR = "IN";
	static final String LEFT_OPERATOR = "left";
	static final String RIGHT_OPERATOR = "right";


	/**
	 * One mapper is shared by all instances and calls; it is used only to create trees and to
	 * serialize them, never reconfigured.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(BpdbmImageRequestBuilder.class);
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private ArrayNode newArrayNode() { return MAPPER.createArrayNode(); }
	private ObjectNode newNode() { return MAPPER.createObjectNode(); }

	/**
	 * Fixed protocol switches for the base builder: the connection cache is off and an XML status
	 * is expected, which the DONE branch of the response handler parses.
	 */
	@Override
	protected ProtocolFieldSpec getUseConnectionCache() { return ProtocolFieldSpec.FIELD_OFF; }

	@Override
	protected ProtocolFieldSpec getExpectXmlStatus() { return ProtocolFieldSpec.FIELD_ON; }

	/**
	 * Wraps reqData in the envelope {requestHeader:{version,requestCode},
	 * authorizationData:{jwt,permission}, requestDetail:reqData}; reqData is attached by
	 * reference, not copied.
	 */
	protected String createJsonRequest(AuthorizationData authznData, ObjectNode reqData, int reqCode) throws IOException {
		String who = ":createJsonRequest";
		ObjectNode root = MAPPER.createObjectNode();
		ObjectNode header = MAPPER.createObjectNode();
		header.put("version", "1.0");
		header.put("requestCode", reqCode);
		ObjectNode auth = MAPPER.createObjectNode();
		auth.put("jwt", authznData.getJwt());
		auth.put("permission", authznData.getApiPermission());
		root.set("requestHeader", header);
		root.set("authorizationData", auth);
		root.set("requestDetail", reqData);
		String json = MAPPER.writeValueAsString(root);
		// Logs a copy with authorizationData removed so the JWT is not written to debug output;
		// calling without on the copy leaves the already serialized root unchanged.
		if (LOGGER.isDebugEnabled())
			LOGGER.debug(who + "Request: " + root.deepCopy().without("authorizationData"));
		return json;
	}

	/**
	 * Same envelope as createJsonRequest, but requestDetail is a new object holding only
	 * queryFilter and additionalCriteria taken from reqData; any other field of reqData is
	 * dropped, and a reqData with neither gives an empty requestDetail.
	 */
	protected String createJsonRequestWithAdditionalCriteria(AuthorizationData authznData, JsonNode reqData, int reqCode) throws IOException {
		String who = ":createJsonRequestWithAdditionalCriteria";
		ObjectNode root = MAPPER.createObjectNode();
		ObjectNode header = MAPPER.createObjectNode();

		header.put("version", "1.0");
		header.put("requestCode", reqCode);

		ObjectNode auth = MAPPER.createObjectNode();
		auth.put("jwt", authznData.getJwt());
		auth.put("permission", authznData.getApiPermission());

		root.set("requestHeader", header);
		root.set("authorizationData", auth);

		JsonNode queryFilter = reqData.get("queryFilter");
		ObjectNode qfNode = newNode();
		if (queryFilter != null) // queryFilter is optional; only copied when present
			qfNode.set("queryFilter", queryFilter);

		JsonNode addlCriteria = reqData.get(ADDITIONAL_CRITERIA);
		if (addlCriteria != null) // additionalCriteria is optional; only copied when present
			qfNode.set(ADDITIONAL_CRITERIA, addlCriteria);

		root.set("requestDetail", qfNode);

		String json = MAPPER.writeValueAsString(root);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Request: " + root.deepCopy().without("authorizationData"));
		}

		return json;
	}

	/**
	 * Java picks this overload whenever the argument's static type is ObjectNode, so the detail
	 * node is sent whole; a serialization failure is logged and rethrown unchecked.
	 */
	public ConnectionRequest createConnectionRequest(AuthorizationData authznData, ObjectNode reqData, int reqCode ) {
		try {
			return super.buildRequest(327, createJsonRequest(authznData, reqData, reqCode), authznData);
		} catch (IOException e) {
			LOGGER.error("Unable to serialize the request: " + e.getMessage());
			throw new NBStatusCodeRuntimeException(e);
		}
	}

	/**
	 * Reached only when the argument's static type is JsonNode, as with the result of
	 * makeQueryFilterNodeAddlCriteria; changing a helper's return type to ObjectNode would
	 * silently switch calls to the other overload and send the whole node.
	 */
	public ConnectionRequest createConnectionRequest(AuthorizationData authznData, JsonNode reqData, int reqCode ) {
		try {
			return super.buildRequest(327, createJsonRequestWithAdditionalCriteria(authznData, reqData, reqCode), authznData);
		} catch (IOException e) {
			LOGGER.error("Unable to serialize the request: " + e.getMessage());
			throw new NBStatusCodeRuntimeException(e);
		}
	}

	/**
	 * limit is turned into a string, so pageSize goes out as a JSON string; for example, 500
	 * becomes "500".
	 */
	public ConnectionRequest createMssqlImageContentsRequest(AuthorizationData authznData, List<String> backupIds,
															String path, String client, Long endDate, int limit)
	{
		return createConnectionRequest(authznData, makeImageContentsNode(backupIds, path, client, endDate, Integer.toString(limit)), 11);
	}

	/**
	 * latestOnly selects request code 7 instead of 5; the JSON filter is wrapped, not reshaped.
	 */
	public ConnectionRequest createVmwareImageListRequest(AuthorizationData authznData, JsonNode request, boolean latestOnly) {
		final int requestCode = latestOnly ? 7 : 5;
		return createConnectionRequest(authznData, makeQueryFilterNode(request), requestCode);
	}

	public ConnectionRequest createImageListRequest(AuthorizationData authznData, QueryFilter request ) {
		return createConnectionRequest(authznData, makeQueryFilterNode(request), 1);
	}

	public ConnectionRequest createImageListRequest(AuthorizationData authznData, QueryFilter request, List<Long> imageKeys ) {
		return createConnectionRequest(authznData, makeQueryFilterNodeAddlCriteria(request, imageKeys), 1);
	}

	public ConnectionRequest createImageListByFileRequest(AuthorizationData authznData, QueryFilter request ) {
		return createConnectionRequest(authznData, makeQueryFilterNode(request), 16);
	}

	/**
	 * include is added next to queryFilter at the top of requestDetail, not inside the filter.
	 */
	public ConnectionRequest createVmwareImageDetailRequest(AuthorizationData authznData, JsonNode request, boolean includeOptionalInfo ) {
		ObjectNode finalRequest = makeQueryFilterNode(request);

		if( includeOptionalInfo ) {
			finalRequest.put("include", "optionalVmwareInfo");
		}

		return createConnectionRequest(authznData, finalRequest, 6);
	}

	public ConnectionRequest createHypervisorImgDetailRequest(AuthorizationData authznData, JsonNode request) {
		ObjectNode finalRequest = makeQueryFilterNode(request);

		return createConnectionRequest(authznData, finalRequest, 12);
	}

	public ConnectionRequest createImageDetailRequest(AuthorizationData authznData, String backupId ) {
		return createConnectionRequest(authznData, makeBackupIdNode(backupId), 2);
	}

	public ConnectionRequest createLastFullImageDetailRequest(AuthorizationData authznData, String backupId ) {
		return createConnectionRequest(authznData, makeBackupIdNode(backupId), 15);
	}

	/**
	 * An empty backupId or providerGeneratedId is left out of the detail, so either identifier may
	 * be given alone.
	 */
	public ConnectionRequest createLastFullImageDetailRequest(AuthorizationData authznData, String backupId, String providerGeneratedId ) {
		return createConnectionRequest(authznData, makeBackupIDAndproviderGeneratedIdNode(backupId, providerGeneratedId ), 15);
	}

	public ConnectionRequest createCompositeImageRequest(AuthorizationData authznData, Long imageKey) {
		return createConnectionRequest(authznData, makeImageKeyNode(imageKey), 18);
	}

	public ConnectionRequest createLatestImageAssetRequest(AuthorizationData authznData, QueryFilter request ) {
		return createConnectionRequest(authznData, makeQueryFilterNode(request), 17);
	}

	/**
	 * Passes an empty path and client, so the detail carries only pageSize and, when non-empty,
	 * backupId.
	 */
	public ConnectionRequest createImageContentsRequest(AuthorizationData authznData, String backupId, int limit) {
		return createConnectionRequest(authznData, makeImageContentsNode(backupId, "", "", Integer.toString(limit)), 3);
	}

	/**
	 * The caller's node is sent as requestDetail unchanged, so it must already be a complete
	 * request detail.
	 */
	public ConnectionRequest createImageContentsPageRequest(AuthorizationData authznData, ObjectNode request) {
		return createConnectionRequest(authznData, request, 13 );
	}

	public ConnectionRequest createImageContentTotalSizeRequest(AuthorizationData authznData, JsonNode request) {
		return createConnectionRequest(authznData, makeQueryFilterNode(request), 14);
	}

	/**
	 * The by-backup-id, by-server-name and by-server-type builds all use code 8 and differ only in
	 * their detail keys; an InvalidInputException from the make helper propagates before any
	 * connection request is built.
	 */
	public ConnectionRequest createByBackupIdExpirationRequest(AuthorizationData authznData, ExpireByBackupIdDto dto) throws InvalidInputException {
		return createConnectionRequest(authznData, makeByBackupIdRequest(dto), 8);
	}

	public ConnectionRequest createByRecalculatingExpirationRequest(AuthorizationData authznData, ExpireByRecalculatingDto dto) throws InvalidInputException {
		return createConnectionRequest( authznData, makeByRecalculatingRequest(dto), 9);
	}

	public ConnectionRequest createByServerNameExpirationRequest(AuthorizationData authznData, ExpireByServerNameDto dto) throws InvalidInputException {
		return createConnectionRequest( authznData, makeByServerNameRequest(dto), 8 );
	}

	public ConnectionRequest createByServerTypeExpirationRequest(AuthorizationData authznData, ExpireByServerTypeDto dto) throws InvalidInputException {
		return createConnectionRequest( authznData, makeByServerTypeRequest(dto), 8 );
	}

	/**
	 * Flattens the filter pairs into one object of string fields; a name that appears twice keeps
	 * only its last value.
	 */
	private ObjectNode convertKeyValueToJson( QueryFilter queryFilter ) {
		ObjectNode root = newNode();
		for( QueryFilterPair pair : queryFilter.getQueryFilterNameValueList() )
			root.put(pair.getQueryFilterName(), pair.getQueryFilterValue());
		return root;
	}

	/**
	 * A null filter gives an empty detail with no queryFilter key; otherwise the flattened pairs
	 * are placed under queryFilter by the JsonNode overload.
	 */
	protected ObjectNode makeQueryFilterNode( QueryFilter queryFilter ) {
		return queryFilter != null ? makeQueryFilterNode(convertKeyValueToJson(queryFilter)) : newNode();
	}

	/**
	 * Example: filter pairs plus imageKeys [5, 9] give {queryFilter:{...},
	 * additionalCriteria:[{op:"IN", left:"Image.imageKey", right:["5","9"]}]}, with keys sent as
	 * strings. imageKeys must not be null; an empty list leaves out additionalCriteria.
	 */
	protected JsonNode makeQueryFilterNodeAddlCriteria( QueryFilter queryFilter, List<Long> imageKeys ) {
		ObjectNode root = newNode();
		if( queryFilter != null ) {
			ObjectNode request = newNode();
			for (QueryFilterPair pair : queryFilter.getQueryFilterNameValueList())
				request.put(pair.getQueryFilterName(), pair.getQueryFilterValue());
			root.set("queryFilter", request);
		}
		if ( !imageKeys.isEmpty() ) {
			ArrayNode addlCriteria = newArrayNode();
			ObjectNode criteriaNode = addlCriteria.addObject();
			criteriaNode.put("op", IS_A_MEMBER_OF_OPERATOR);
			criteriaNode.put(LEFT_OPERATOR, IMAGE_TABLE_IMAGE_KEY);
			ArrayNode keysNode = criteriaNode.putArray(RIGHT_OPERATOR);
			for (Long imageKey : imageKeys)
				keysNode.add(imageKey.toString());

			root.set(ADDITIONAL_CRITERIA, addlCriteria);
		}
		return root;
	}

	/**
	 * The filter node is attached as is under queryFilter; null gives an empty object.
	 */
	protected ObjectNode makeQueryFilterNode( JsonNode queryFilter ) {
		ObjectNode root = newNode();
		if( queryFilter != null )
			root.set("queryFilter", queryFilter);
		return root;
	}

	protected ObjectNode makeImageKeyNode(Long imageKey ) {
		return newNode().put(IMAGE_KEY, imageKey);
	}

	protected ObjectNode makeBackupIdNode( String backupId ) {
		return newNode().put("backupId", backupId);
	}

	protected ObjectNode makeBackupIDAndproviderGeneratedIdNode(String backupId, String providerGeneratedId ) {
		ObjectNode root = newNode();

		if(!backupId.isEmpty())
		   root.put("backupId", backupId);

		if(!providerGeneratedId.isEmpty())
			root.put("providerGeneratedId", providerGeneratedId);

		return root;
	}

	/**
	 * pageSize sits inside queryFilter, but set returns the outer node, so pathEquals, backupId
	 * and clientName are added beside queryFilter, not inside it. Example: ("b1", "", "", "50")
	 * gives {queryFilter:{pageSize:"50"}, backupId:"b1"}.
	 */
	protected ObjectNode makeImageContentsNode(String backupId, String path, String client, String limit) {
		// empty client and path skipped
		ObjectNode request = (ObjectNode) newNode().set("queryFilter", newNode().put("pageSize", limit));
		if (!path.isEmpty())
			request.put(PATH_EQUALS, path);
		if (!backupId.isEmpty())
			request.put("backupId", backupId);
		if (!client.isEmpty())
			request.put(CLIENT_NAME, client);
		return  request;
	}

	/**
	 * Same layout as the single-id overload: backupIds becomes an array beside queryFilter only
	 * when the list is non-empty, and endDate is sent only when it is not 0.
	 */
	protected ObjectNode makeImageContentsNode(List<String> backupIds, String path, String client, Long endDate, String limit) {
		// empty client and path skipped
		ArrayNode tmpArrayNode = newArrayNode();
		for(String element: backupIds) {
			tmpArrayNode.add(element);
		}
		ObjectNode request = (ObjectNode) newNode().set("queryFilter", newNode().put(PAGE_SIZE, limit));
		if (!path.isEmpty())
			request.put(PATH_EQUALS, path);
		if(!backupIds.isEmpty())
			request.set("backupIds", tmpArrayNode);
		if (!client.isEmpty())
			request.put(CLIENT_NAME, client);
		if(endDate != 0)
			request.put(END_DATE, endDate);
		return request;
	}

	/**
	 * The date's getTime() is divided by 1000 before use, so 1,700,000 gives 1700. The options
	 * mask ORs four helper results. copyNumber falls back to 0 for the WORM check but is sent only
	 * when present.
	 */
	ObjectNode makeByBackupIdRequest(ExpireByBackupIdDto dto) throws InvalidInputException {
		long expirationDate = dto.getDate().getTime() / 1000;
		long theOptions = 0;

		theOptions |= calculateNoDeleteFlag(dto.getImmediate(), dto.getDelete(), dto.getExtendWormLocks(), expirationDate);
		theOptions |= calculateNoValidationFlag(dto.getForceIncompleteSLP());
		theOptions |= calculateFollowDependeeFlag(dto.getFollowDependee());
		theOptions |= calculateWormFlags(dto.getExtendWormLocks(), dto.getTryExpireWormCopy(), dto.getDelete(), Objects.nonNull(dto.getCopyNumber()) ? dto.getCopyNumber() : 0);

		ObjectNode request = newNode().put(EXPIRATION_DATE, expirationDate).put(THE_OPTIONS, theOptions).put("backupId", dto.getBackupId());
		if (Objects.nonNull(dto.getClient())) {
			request.put(CLIENT, dto.getClient());
        }
		if (Objects.nonNull(dto.getCopyNumber())) {
			request.put(COPY_NUMBER, dto.getCopyNumber());
        }
		return request;
	}

	/**
	 * Works like makeByBackupIdRequest but without the follow-dependee flag and with the copy
	 * number fixed at 0, so tryExpireWormCopy is always rejected here unless delete is explicitly
	 * false.
	 */
	protected ObjectNode makeByServerNameRequest(ExpireByServerNameDto dto) throws InvalidInputException {
		long expirationDate = dto.getDate().getTime() / 1000;
		long theOptions = 0;

		theOptions |= calculateNoDeleteFlag(dto.getImmediate(), dto.getDelete(), dto.getExtendWormLocks(), expirationDate);
		theOptions |= calculateNoValidationFlag(dto.getForceIncompleteSLP());
		theOptions |= calculateWormFlags(dto.getExtendWormLocks(), dto.getTryExpireWormCopy(), dto.getDelete(), 0);

		return newNode().put(EXPIRATION_DATE, expirationDate).put(THE_OPTIONS, theOptions).put(SERVER_NAME, dto.getServerName());
	}

	/**
	 * delete is passed as true to the WORM check, so tryExpireWormCopy without a non-zero
	 * copyNumber is rejected. Validation runs first, and then only one of date, retentionLevel or
	 * byBackupTime is sent, in that order of precedence; for example, a date with byBackupTime
	 * false sends only expirationDate. theOptions is left out when no WORM bit is set.
	 */
	protected ObjectNode makeByRecalculatingRequest(ExpireByRecalculatingDto dto) throws InvalidInputException {
		ObjectNode request = newNode();
		long theOptions = 0;

		validateRecalculatingParameterCombinations(dto);
		theOptions |= calculateWormFlags(dto.getExtendWormLocks(), dto.getTryExpireWormCopy(), true, Objects.nonNull( dto.getCopyNumber()) ? dto.getCopyNumber() : 0);

		if( Objects.nonNull(dto.getDate()) ) {
			request.put(EXPIRATION_DATE, dto.getDate().getTime() / 1000);
		} else if ( Objects.nonNull(dto.getRetentionLevel()) ) {
			request.put(RETENTION_LEVEL, dto.getRetentionLevel());
		} else if ( Objects.nonNull(dto.getByBackupTime()) ) {
			request.put(BY_BACKUP_TIME, dto.getByBackupTime());
		}

		if ( theOptions != 0 )
			request.put(THE_OPTIONS, theOptions);
		if ( Objects.nonNull(dto.getBackupId()) )
			request.put("backupId", dto.getBackupId());
		if ( Objects.nonNull(dto.getPolicyName()) )
			request.put(POLICY_NAME, dto.getPolicyName());
		if ( Objects.nonNull(dto.getScheduleType()) )
			request.put(SCHEDULE_TYPE, dto.getScheduleType().getName());
		if ( Objects.nonNull(dto.getClient()) )
			request.put(CLIENT, dto.getClient());
		if ( Objects.nonNull(dto.getCopyNumber()) )
			request.put(COPY_NUMBER, dto.getCopyNumber());

		return request;
	}

	/**
	 * Rejects more than one of a date, a true byBackupTime and a retentionLevel, counting
	 * byBackupTime false as unset. A retentionLevel also needs a backupId or a policyName.
	 */
	private void validateRecalculatingParameterCombinations(ExpireByRecalculatingDto dto) throws InvalidInputException {
		final boolean dateSpecified = Objects.nonNull(dto.getDate());
		final boolean byBackupTimeTrue = Objects.nonNull(dto.getByBackupTime()) && dto.getByBackupTime();
		final boolean retentionSpecified = Objects.nonNull(dto.getRetentionLevel());

		if ( (dateSpecified && (byBackupTimeTrue || retentionSpecified)) || (byBackupTimeTrue && retentionSpecified) )
			throw new InvalidInputException( new LocalizableMessage("catalog.error.images.expirationDate.OnlyOneOption"));

		if ( Objects.nonNull(dto.getRetentionLevel()) && Objects.isNull(dto.getBackupId()) && Objects.isNull(dto.getPolicyName()) )
			throw new InvalidInputException( new LocalizableMessage("catalog.error.images.expirationDate.InvalidRecalculate"));
	}

	/**
	 * Options are computed first, so a WORM error is reported before any disk pool error.
	 * diskPoolVolume needs diskPoolName, and a name or volume that is present but empty is
	 * rejected. The two-argument no-delete call passes false and 0, so bit 0x400000 depends only
	 * on immediate being false and delete not being false.
	 */
	protected ObjectNode makeByServerTypeRequest(ExpireByServerTypeDto dto) throws InvalidInputException {
		long theOptions = 0;

		theOptions |= calculateNoDeleteFlag(dto.getImmediate(), dto.getDelete());
		theOptions |= calculateNoValidationFlag(dto.getForceIncompleteSLP());
		theOptions |= calculateWormFlags(dto.getExtendWormLocks(), dto.getTryExpireWormCopy(), dto.getDelete(), 0);

		ObjectNode request = newNode().put(THE_OPTIONS, theOptions).put(SERVER_TYPE, dto.getServerType());
		final boolean hasDiskPoolName = Objects.nonNull(dto.getDiskPoolName());
		final boolean hasDiskPoolVolume = Objects.nonNull(dto.getDiskPoolVolume());

		if (hasDiskPoolVolume && !hasDiskPoolName)
			throw new InvalidInputException(new LocalizableMessage("catalog.error.images.expirationDate.InvalidServerType"));

		if (hasDiskPoolName) {
			String name = dto.getDiskPoolName();
			if (name.isEmpty())
				throw new InvalidInputException(new LocalizableMessage("catalog.error.images.EmptyProperty", new String[]{DISK_POOL_NAME}));
			request.put(DISK_POOL_NAME, name);
		}

		if (hasDiskPoolVolume) {
			String volume = dto.getDiskPoolVolume();
			if (volume.isEmpty()) {
				throw new InvalidInputException(new LocalizableMessage("catalog.error.images.EmptyProperty", new String[]{DISK_POOL_VOLUME}));
			}
			request.put(DISK_POOL_VOLUME, volume);
		}

		return request;
	}

	/**
	 * For delete, null counts as true; for immediate, null counts as neither true nor false.
	 * Example: immediate false, delete null and expirationDate 0 give 0x400000 | 4; delete false
	 * gives 0 whatever the other values; immediate null gives at most 4.
	 */
	long calculateNoDeleteFlag(Boolean immediate, Boolean delete, Boolean extendWorm, long expirationDate) {
		long returnFlags = 0;

		if (Boolean.FALSE.equals(immediate) && !Boolean.FALSE.equals(delete) && (0L == expirationDate || Boolean.TRUE.equals(extendWorm))) {
			returnFlags |= 0x400000L;
		}
		if (!Boolean.FALSE.equals(delete)) {
			returnFlags |= 4L;
		}
		return returnFlags;
	}

	long calculateNoDeleteFlag(Boolean immediate, Boolean delete) {
		return calculateNoDeleteFlag(immediate, delete, false, 0);
	}

	/**
	 * null or false gives 0; true gives 128.
	 */
	long calculateNoValidationFlag(Boolean forceIncompleteSLP) {
		return Objects.nonNull(forceIncompleteSLP) && forceIncompleteSLP
				? 128L
				: 0;
	}

	/**
	 * Both null and true give 0.
	 */
	long calculateFollowDependeeFlag(Boolean followDependee) {
		// flag is set only when following dependees is explicitly disabled
		return Objects.nonNull(followDependee) && !followDependee
				? 68719476736L
				: 0;
	}

	/**
	 * extendWormLocks and tryExpireWormCopy set separate bits and may be combined.
	 * tryExpireWormCopy with copyNumber 0 throws unless delete is explicitly false, which is why
	 * callers pass 0 for a missing copy number.
	 */
	long calculateWormFlags(Boolean extendWormLocks, Boolean tryExpireWormCopy, Boolean delete, Integer copyNumber) throws InvalidInputException {
		long returnFlags = 0;

		if (Boolean.TRUE.equals(extendWormLocks)) {
			returnFlags |= 0x4000000000000L;
		}

		if (Boolean.TRUE.equals(tryExpireWormCopy)) {
			if ((0 == copyNumber) && !Boolean.FALSE.equals(delete)) {
				throw new InvalidInputException( new LocalizableMessage("catalog.error.images.expirationDate.TryExpireWormRequiresCopy"));
			}
			returnFlags |= 0x8000000000000L;
		}
		return returnFlags;
	}
}
