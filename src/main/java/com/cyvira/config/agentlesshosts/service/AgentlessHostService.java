/*
 * Serves agentless-host configuration: it pages the cached host list, fetches a host's SSH key
 * fingerprints and deletes stored host entries. Listing loads the whole cached list from the DAO,
 * then filters it, checks the offset, sorts it and cuts out one page. Fetching builds a
 * FETCH_FINGERPRINT command, passes it through the DAO and maps the JSON reply into a response
 * DTO. Deleting confirms the id exists, removes the row and writes an audit record.
 */
package com.cyvira.config.agentlesshosts.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.agentlesshosts.audit.IAgentlessHostsAudit;
import com.cyvira.config.agentlesshosts.dao.AgentlessHostDao;
import com.cyvira.config.agentlesshosts.domain.NBGenericHostDetails;
import com.cyvira.config.agentlesshosts.dto.AgentlessHostRequestDto;
import com.cyvira.config.agentlesshosts.dto.AgentlessHostResponseDto;
import com.cyvira.config.agentlesshosts.dto.CachedAgentlessHostResponseDto;
import com.cyvira.config.agentlesshosts.dto.FingerprintDetailsDto;
import com.cyvira.config.agentlesshosts.dto.HashType;
import com.cyvira.config.agentlesshosts.dto.KeyType;
import com.cyvira.config.agentlesshosts.util.AgentlessHostConstants;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.validation.Valid;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class AgentlessHostService {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(AgentlessHostService.class);
	
	private AgentlessHostDao agentlessHostDao;
	
	@Autowired
	private IAgentlessHostsAudit agentlessHostsAudit;
	
	@Autowired
	public AgentlessHostService(AgentlessHostDao agentlessHostDao) {
		this.agentlessHostDao = agentlessHostDao;
	}

	/**
	 * Returns one page; the page's total is the size of the filtered list, not of the full cached
	 * list.
	 */
	public Page<CachedAgentlessHostResponseDto> getAgentlessHostSSHFingerprintDetails(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException,NBDaoException, BadRequestException, InvalidODataFilterException {

		List<CachedAgentlessHostResponseDto> cachedAgentlessHostList = null;
		cachedAgentlessHostList = agentlessHostDao.getAgentlessHostSSHFingerprintDetails();

		// A null or blank filter skips filtering, so every cached entry is paged.
		if (filter != null && !filter.trim().isEmpty()) {
			NBExpression expression = null;
			FilterEvaluator filterEvaluator = new FilterEvaluator();
			FilterConverter filterConverter = new FilterConverter(CachedAgentlessHostResponseDto.class);

			try {
				// The filter text is parsed against the DTO's @EnableNBFilter fields and then
				// evaluated in memory over the whole list.
				expression = filterConverter.convertFilterToExpression(filter, CachedAgentlessHostResponseDto.class);
				cachedAgentlessHostList = filterEvaluator.evaluateList(expression, cachedAgentlessHostList);
			} catch (InvalidODataFilterException e) {
				throw new InvalidODataFilterException(e);
			} catch (NBExpressionVisitException e) {
				LOGGER.error("Failed to match/convert the filter. Exception : " + e);
				throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
			}
		}

		Integer offset;
		try {
			// The offset is a long; a value above Integer.MAX_VALUE makes toIntExact throw, and
			// that is reported as an invalid maximum offset.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch (ArithmeticException e) {
			throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidMaxOffset",
					new String[] { Integer.toString(Integer.MAX_VALUE) }));
		}
		int limit = pageRequest.getPageSize();

		// Offset 0 is always allowed, so an empty list gives an empty page. Any other offset must
		// point at an existing entry: offset 10 on 10 entries is rejected, while offset 9 returns
		// the last entry.
		if (offset != 0 && offset >= cachedAgentlessHostList.size()) {
			throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidPageOffset",
					new String[] { Integer.toString(offset) }));
		}

		LOGGER.debug("getAgentlessHostSSHFingerprintDetails - Page Offset: " + offset + " Page Size: " + limit);

		List<CachedAgentlessHostResponseDto> cachedAgentlessHostPageList = new ArrayList<>();
		
		try { 
			// Sorting comes after filtering and before slicing, so each page is cut from the
			// sorted order.
			cachedAgentlessHostList = sortCachedAgentlessHostResponseList(cachedAgentlessHostList, pageRequest);
		} catch (BadRequestException e) {
			LOGGER.error("Encountered bad request " + e.getMessage());
			throw e;
		}
		
		// Copies indices offset to offset+limit-1 and stops early at the end of the list; for
		// example, offset 20 and limit 10 on 25 entries copy indices 20 to 24.
		for (int nIndex = offset; nIndex < cachedAgentlessHostList.size()
				&& nIndex < (limit + offset); nIndex++) {
			CachedAgentlessHostResponseDto idxDto = cachedAgentlessHostList
					.get(nIndex);
			cachedAgentlessHostPageList.add(idxDto);
		}		
		
		LOGGER.debug("Returning list of size :  " + cachedAgentlessHostPageList.size() + 
				"after filtering out total permitted list of size: " + cachedAgentlessHostList.size());

		return new PageImpl<CachedAgentlessHostResponseDto>(cachedAgentlessHostPageList, pageRequest, cachedAgentlessHostList.size());
	}

	// Sorts the cached agentless hosts by the page request's sort orders;
	// only "host" and "category" are accepted as sort properties

	List<CachedAgentlessHostResponseDto> sortCachedAgentlessHostResponseList(
			List<CachedAgentlessHostResponseDto> cachedAgentlessHostList,
			LimitOffsetPageRequest pageRequest) throws BadRequestException {
		LOGGER.debug("calling sortCachedAgentlessHostResponseList");
		
		Sort sort = pageRequest.getSort();
		// An empty list, or a request with no sort orders, is returned in its given order.
		if (cachedAgentlessHostList.isEmpty() || !sort.iterator().hasNext()) {
			LOGGER.debug("nothing to sort!");
			return cachedAgentlessHostList;
		}

		Iterator<Sort.Order> it = sort.iterator();
		Comparator<CachedAgentlessHostResponseDto> combined = null;
		while (it.hasNext()) {
			Sort.Order order = it.next();
			Comparator<CachedAgentlessHostResponseDto> compare = null;
			// Property names match without regard to case. "host" sorts by target host, and
			// "category" sorts by the enum's declaration order.
			if ("host".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(CachedAgentlessHostResponseDto::getTargetHost);
			} else if ("category".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(CachedAgentlessHostResponseDto::getCategory);
			} else {
				LOGGER.debug("sorting criteria did not match: " + order.getProperty());
				// Any other property fails the whole request with error 8835; it is not skipped.
				throw new BadRequestException(8835, new LocalizableMessage("config.error.media-server.InvalidSortingCriteria",
						new String[] { order.getProperty() }));
			}

			if (null != compare && order.getDirection().isDescending()) {
				LOGGER.debug("sorting in descending order for: " + order.getProperty());
				// Direction applies to each order separately, so one key can ascend while another
				// descends.
				compare = compare.reversed();
			}

			LOGGER.debug("sorting by: " + order.getProperty());
			// Orders are chained into one comparator, so the first order wins as the main key and
			// later orders only break ties.
			combined = (combined == null) ? compare : combined.thenComparing(compare);
		}
		Collections.sort(cachedAgentlessHostList, combined);
		return cachedAgentlessHostList;
	}

	/**
	 * Passes the connect host and the built command JSON to the DAO and parses the string it
	 * returns; the target host travels inside the command.
	 */
	public AgentlessHostResponseDto fetchAgentlessHost(@Valid AgentlessHostRequestDto request) throws NBException {
		LOGGER.entering("fetchAgentlessHost: ");
		String response = agentlessHostDao.getAgentlessHostDetails(request.getConnectHost(), buildInputJson(request));
		return parseResponseString(request, response);
	}
	
	/**
	 * Builds {"CMD":"FETCH_FINGERPRINT","Input":{"targetHost":…,"port":…,"keyType":…}}. keyType is
	 * left out when it is null, and a missing port becomes AgentlessHostConstants.DEFAULT_PORT.
	 */
	private String buildInputJson(AgentlessHostRequestDto request) throws NBException {
		JSONObject requestJson = new JSONObject();
		try {
			JSONObject inputReq = new JSONObject();
			inputReq.put("targetHost", request.getTargetHost());

			if (request.getPort() != null) {
				inputReq.put("port", request.getPort());
			} else {
				inputReq.put("port", AgentlessHostConstants.DEFAULT_PORT);
			}

			if (request.getKeyType() != null) {
				inputReq.put("keyType", request.getKeyType().toString());
			}

			requestJson.put("CMD", "FETCH_FINGERPRINT");
			requestJson.put("Input", inputReq);
		} catch (IllegalArgumentException e) {
			LOGGER.error("Exception during creation of input JSON:" + e.getMessage());
			throw new NBException(133);
		}
		return requestJson.toString();
	}

	/**
	 * Echoes the request's hosts and port into the response, with the port defaulted as in the
	 * command. It then checks that the reply's CMD matches the command sent before it reads
	 * Output.fingerprintDetails.
	 */
	private AgentlessHostResponseDto parseResponseString(AgentlessHostRequestDto request, String responseStr)
			throws NBException {
		AgentlessHostResponseDto agentlessHostResponseDto = new AgentlessHostResponseDto();
		agentlessHostResponseDto.setConnectHost(request.getConnectHost());
		agentlessHostResponseDto.setTargetHost(request.getTargetHost());
		if (null != request.getPort()) {
			agentlessHostResponseDto.setPort(request.getPort());
		} else {
			agentlessHostResponseDto.setPort(AgentlessHostConstants.DEFAULT_PORT);
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			// path() returns a missing node rather than null. A reply without CMD therefore gives
			// an empty string, which fails the check below.
			String cmd = mapper.readTree(responseStr).path("CMD").asText();
			if (!cmd.equalsIgnoreCase("FETCH_FINGERPRINT")) {
				LOGGER.error("Invalid command received in the reponse. " + cmd);
				throw new NBException(new LocalizableMessage("config.error.agentless-hosts.FailedToParse"));
			}
			JsonNode fingerprintdetails = mapper.readTree(responseStr).path("Output").path("fingerprintDetails");

			// A missing Output or fingerprintDetails gives a missing node of size 0, so isEmpty is
			// true and the response gets an empty list instead of null.
			if ( fingerprintdetails.isNull() || fingerprintdetails.isEmpty()) {
				agentlessHostResponseDto.setFingerprintDetails(Collections.emptyList());
			} else {
				agentlessHostResponseDto.setFingerprintDetails(setFingerprintdetails(fingerprintdetails));
			}
		} catch (JsonProcessingException e) {
			LOGGER.error("Exception caught in parsing response " + e.getLocalizedMessage());
			throw new NBException(new LocalizableMessage("config.error.agentless-hosts.FailedToParse"));
		}
		return agentlessHostResponseDto;
	}

	/**
	 * Looks the id up first, so an unknown id fails with NotInRepositoryException before anything
	 * is deleted. The loaded entity is kept so the audit can record its host name or IP after the
	 * row is gone.
	 */
	public void deleteHostDetailsById(int hostId) throws IllegalArgumentException, NotInRepositoryException {
		LOGGER.entering("deleteHostDetailsById: ");
		Optional<NBGenericHostDetails> hostDetails = agentlessHostDao.findHostDetailsById(hostId);
		if (hostDetails == null || !hostDetails.isPresent()) {
			throw new NotInRepositoryException(new LocalizableMessage("common.error.IdNotFound",
					new String[] { Integer.toString(hostId) }));
		}
		agentlessHostDao.deleteHostDetailsById(hostId);
		// Audit event 4553 records the host name or IP and the id, and runs only after the delete
		// call returns.
		agentlessHostsAudit.audit(Integer.valueOf(4553), hostDetails.get().getHostNameOrIp(),Integer.toString(hostId));

	}

	/**
	 * Maps each element of the fingerprintDetails array to a DTO, in array order. Only fields that
	 * are present and not JSON null are copied. Unrecognized hash type strings become
	 * HashType.UNKNOWN.
	 */
	private List<FingerprintDetailsDto> setFingerprintdetails(JsonNode fingerprintdetails) {

		List<FingerprintDetailsDto> fgDetails = new ArrayList<>();
		FingerprintDetailsDto fingerprintDetailsDto = null;
		for (JsonNode fg : fingerprintdetails) {
			fingerprintDetailsDto = new FingerprintDetailsDto();
			JsonNode fingerprint = fg.get("fingerprint");
			if(null != fingerprint && !fingerprint.isNull()) {
				fingerprintDetailsDto.setFingerprint(fingerprint.asText());
			}
			JsonNode hashType = fg.get("hashType");
			if(null != hashType && !hashType.isNull()) {
				fingerprintDetailsDto.setHashType(HashType.getHashType(hashType.asText()));
			}
			JsonNode keyType = fg.get("keyType");
			if(null != keyType && !keyType.isNull()) {
				fingerprintDetailsDto.setKeyType(KeyType.getkeyType(keyType.asText()));
			}
			fgDetails.add(fingerprintDetailsDto);
		}
		return fgDetails;
	}
}
