package com.cyvira.config.cct.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.cct.dto.AdditionalCdpHostInfo;
import com.cyvira.config.cct.dto.CctHostDto;
import com.cyvira.config.cct.dto.CctHostRequestDto;
import com.cyvira.config.cct.dto.WaterMark;
import com.cyvira.config.cct.model.EMMCctHost;
import com.cyvira.config.cct.util.CctHostState;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.policies.model.AuxiliaryInfoDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * Converts CCT host requests and records to CctHostDto
 */
public class CctServiceDtoConverter {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CctServiceDtoConverter.class);

	private CctServiceDtoConverter() {

	}

	/**
	 * Converts CctHostRequestDto into cct host info
	 * @param requestDto : CctHostRequestDto
	 * @param hostRecord : host record
	 * @param cctHostState : configured state of host
	 * @return cct host info
	 */
	public static CctHostDto convertToCctHostDto(CctHostRequestDto requestDto, EMMHostRecord hostRecord, CctHostState cctHostState) {
		CctHostDto cctHostDto = new CctHostDto();
		cctHostDto.setId(requestDto.getId());

		AdditionalCdpHostInfo additionalCctHostInfo = new AdditionalCdpHostInfo();
		additionalCctHostInfo.setId(requestDto.getId());
		cctHostDto.setAdditionalCdpHostInfo(additionalCctHostInfo);

		cctHostDto.setHostName(hostRecord.getHostName());
		cctHostDto.setState(cctHostState.name());
		return cctHostDto;
	}

	/**
	 * populate multiple cct host info and holds it for sending with GET call
	 * @param cctHostRecords : cct host record
	 * @param hostNameMapping : hostName corresponding to host id
	 * @return list of cct host info
	 */
	public static List<CctHostDto> getCctHostList(final Page<EMMCctHost> cctHostRecords, Map<String, String> hostNameMapping) {
		List<CctHostDto> response = new ArrayList<>();
		for (EMMCctHost cctHostRecord : cctHostRecords) {
			String hostName = hostNameMapping.get(cctHostRecord.getUuid());
			response.add(populateCctHostRecord(cctHostRecord, hostName));
		}
		return response;
	}

	private static CctHostDto populateCctHostRecord(EMMCctHost cctHostRecord, String hostName) {
		CctHostDto cctHostDto = new CctHostDto();
		cctHostDto.setId(cctHostRecord.getUuid());

		AdditionalCdpHostInfo additionalCctHostInfo = new AdditionalCdpHostInfo();
		additionalCctHostInfo.setId(cctHostRecord.getUuid());
		cctHostDto.setAdditionalCdpHostInfo(additionalCctHostInfo);
		cctHostDto.setHostName(hostName);
		cctHostDto.setState(cctHostRecord.getState());

		// The status message is copied only when it is present, so the DTO value is left untouched
		// otherwise.
		if (null != cctHostRecord.getStatusMessage()) {
			cctHostDto.setStatusMessage(cctHostRecord.getStatusMessage());
		}
		return cctHostDto;
	}

	/**
	 * cct host record to response DTO for GET by id
	 *
	 * @param cctHostRecord     : cct host configuration information
	 * @param additionalDetails : cct host additional details (like staging directory, watermark)
	 * @return cct host info
	 */
	public static CctHostDto convertToCctHostDto(EMMCctHost cctHostRecord, EMMHostRecord hostRecord, Map<Object, Object> additionalDetails) {
		// Builds the detail DTO for a single host, using the host record for the name and OS
		// version and the map for staging and watermark values.
		ObjectMapper objectMapper = new ObjectMapper();

		CctHostDto cctHostDto = populateCctHostRecord(cctHostRecord, hostRecord.getHostName());
		AdditionalCdpHostInfo additionalCctHostInfo = cctHostDto.getAdditionalCdpHostInfo();
		additionalCctHostInfo.setOsVersion(hostRecord.getOsVersion());
		//we need whether auxiliary info column has tlsModeState details
		boolean isTlsEnabled = isTlsEnabled(cctHostRecord, objectMapper);
		additionalCctHostInfo.setIsTlsEnabled(isTlsEnabled);

		populateAdditionalCctDetails(additionalCctHostInfo, additionalDetails);
		return cctHostDto;
	}

	/**
	 * Returns false when auxiliary info is absent or is not valid JSON. A parse failure is logged
	 * only at debug level.
	 */
	private static boolean isTlsEnabled(EMMCctHost cctHostRecord, ObjectMapper objectMapper) {
		try {
			if (null == cctHostRecord.getAuxiliaryInfo()) {
				return false;
			}
			AuxiliaryInfoDto auxInfo = objectMapper.readValue(cctHostRecord.getAuxiliaryInfo(), AuxiliaryInfoDto.class);
			if (null == auxInfo || null == auxInfo.getTlsModeState()) {
				return false;
			}
			return Boolean.TRUE.equals(auxInfo.getTlsModeState().getIsEnabled());
		} catch (JsonProcessingException e) {
			LOGGER.debug("GET isTlsEnabled failed");
		}
		return false;
	}

	private static void populateAdditionalCctDetails(AdditionalCdpHostInfo additionalCctHostInfo, Map<Object, Object> additionalDetails) {
		// Keys missing from the map turn into the string "null" here, because String.valueOf(null)
		// returns "null".
		additionalCctHostInfo.setStoragePath(toString(additionalDetails.get("stagingDirectory")));
		additionalCctHostInfo.setTotalStorageInMB(toString(additionalDetails.get("totalStagingSize")));
		additionalCctHostInfo.setAvailableStorageInMB(toString(additionalDetails.get("availableStaging")));

		WaterMark waterMark = new WaterMark();
		additionalCctHostInfo.setWaterMark(waterMark);

		// A missing or non-numeric watermark value makes Integer.valueOf throw
		// NumberFormatException, because a missing value becomes the string "null". For example,
		// "80" gives 80.
		waterMark.setLowLevel(toInteger(additionalDetails.get("stageLowWatermark")));
		waterMark.setHighLevel(toInteger(additionalDetails.get("stageHighWatermark")));

	}

	private static String toString(Object value) {
		return String.valueOf(value);
	}

	private static Integer toInteger(Object value) {
		return Integer.valueOf(String.valueOf(value));
	}

}
