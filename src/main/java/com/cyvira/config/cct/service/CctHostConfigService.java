package com.cyvira.config.cct.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.cct.audit.ConfigureCDPGatewayAudit;
import com.cyvira.config.cct.common.CctHostCommunicationManager;
import com.cyvira.config.cct.converter.CctServiceDtoConverter;
import com.cyvira.config.cct.dto.CctHostDto;
import com.cyvira.config.cct.dto.CctHostRequestDto;
import com.cyvira.config.cct.dto.CctOperationResultInfo;
import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.cct.exception.CctHostConflictException;
import com.cyvira.config.cct.exception.CctHostOperationPreCheckException;
import com.cyvira.config.cct.model.EMMCctHost;
import com.cyvira.config.cct.repository.CctHostInfoRepository;
import com.cyvira.config.cct.repository.emm.EmmMachineRepository;
import com.cyvira.config.cct.util.CctBprdRequest;
import com.cyvira.config.cct.util.CctBprdRequestHelper;
import com.cyvira.config.cct.util.CctHostState;
import com.cyvira.config.cct.util.CctHostValidatorHelper;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.config.policies.model.AuxiliaryInfoDto;
import com.cyvira.config.policies.model.EmmCctVMInfo;
import com.cyvira.config.policies.model.TlsModeState;
import com.cyvira.config.policies.repository.CctVMInfoRepository;
import com.cyvira.config.policies.service.CdpCommonService;
import com.cyvira.config.policies.util.VmSubscriptionState;
import com.cyvira.config.util.JSONUtil;
import com.cyvira.configclient.cct.service.CctHostService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.storageclient.exception.StorageClientException;
import com.cyvira.storageclient.servers.service.MSDPStorageServerValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * This Class is responsible configure and unconfigure the CCT host. It will communication with BPRD
 * service to configure or remove the CCT host.
 *
 */
@Service
public class CctHostConfigService implements CctHostService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CctHostConfigService.class);

	@Autowired
	ConfigureCDPGatewayAudit configureCDPGatewayAudit;

	@Autowired
	IHostsService hostService;

	@Autowired
	CctHostInfoRepository cctHostInfoRepository;

	@Autowired
	CctHostCommunicationManager cctCommunicationManager;

	@Autowired
	CdpCommonService cdpCommonService;

	@Autowired
	EmmMachineRepository emmMachineRepo;

	@Autowired
	CctVMInfoRepository cctVMInfoRepository;
	
	@Autowired
	private MSDPStorageServerValidator msdpStorageServerValidator;
	
	/**
	 * {@inheritDoc}
	 *
	 * Add the host into CCT and make required entries into the db.
	 */
	public CctHostDto configureCctHost(CctHostRequestDto cctHostRequestDto) throws CctHostConflictException,
			CctHostOperationPreCheckException, CctHostBprdCommunicationException, NBException {
		LOGGER.debug("Request received to configure CDP host with hostId:" + cctHostRequestDto.getId());
		EMMHostRecord hostRecord = hostService.getHostByHostid(cctHostRequestDto.getId());

		// perform pre-validation checks.
		LOGGER.debug("Validating pre-requsites for CDP host " + hostRecord.getHostName() + " configuration");
		// Prerequisite checks run before any remote call, so a failing host leaves no partial
		// configuration.
		CctHostValidatorHelper.validatePrerequsiteForCctHost(emmMachineRepo, hostRecord);
		try {
			// The MSDP check decides the memory pool default: 20 percent when MSDP is present, 50
			// percent otherwise.
			Boolean isCctGatewayConfigOnMsdpHost=msdpStorageServerValidator.isMSDPStorageConfiguredOnHost(hostRecord.getHostName());
			cctHostRequestDto.setIsCctGatewayConfigOnMsdpHost(isCctGatewayConfigOnMsdpHost);
			// default memory allocation is 20% if msdp is configured and 50% otherwise.
			if(isCctGatewayConfigOnMsdpHost)
				cctHostRequestDto.setCdpGatewayMemoryPoolSizePercentage(20);
			else
				cctHostRequestDto.setCdpGatewayMemoryPoolSizePercentage(50);
		} catch (StorageClientException e) {
			// A storage lookup failure aborts configuration as a precheck error rather than
			// assuming no MSDP.
			throw new CctHostOperationPreCheckException(new LocalizableMessage("msdp.configured.on.cdp.host.check.error"));
					
		}
		CctBprdRequest request = CctBprdRequestHelper.createAddCctBprdRequest(cctHostRequestDto, hostRecord);
		// The service is started before the database row is written; if this throws, no row
		// exists, but if saving later fails the service is already running.
		cctCommunicationManager.startNbcctdServiceOnCctHost(request);
		// by now CDP host is successfully configured adding data in db.
		LOGGER.info("Successfully configured the CDP host. Making DB entry.");
		CctHostState hostState = CctHostState.RUNNING;
		// The row is recorded as RUNNING directly, without querying the gateway's actual state.
		EMMCctHost cctHostInfo = createCctHostEntry(cctHostRequestDto, hostRecord, hostState);
		LOGGER.debug("Successfully added CDP host entry info into CCT Host Info.");
		configureCDPGatewayAudit.auditConfigureCdpGatewayOperation(cctHostInfo, CctHostState.RUNNING.name());
		return CctServiceDtoConverter.convertToCctHostDto(cctHostRequestDto, hostRecord, hostState);
	}

	public Page<CctHostDto> listAllCctHosts(LimitOffsetPageRequest pageRequest) {
		Page<EMMCctHost> result = getAllCctHost(pageRequest);
		// An empty page short-circuits so no host-name lookup is issued with an empty id list.
		if (result.isEmpty())
			return new LookAheadPageImpl<CctHostDto>(new ArrayList<CctHostDto>(), pageRequest, false);
		// Fetch the CCT host details and map with actual EMM host record.
		Map<String, String> hostNameMapping = getHostIdToHostNameMapping(result);
		return new LookAheadPageImpl<CctHostDto>(
				CctServiceDtoConverter.getCctHostList(result, hostNameMapping),
				pageRequest, result.hasNext());
	}

	/**
	 * {@inheritDoc}
	 *
	 * This method will remove the the UUID mapped host entity from CCT server and remove the
	 * corresponding host entry from cct host table, if present.
	 */
	public void unConfigureCctHost(String hostId) throws NotInRepositoryException,
			CctHostBprdCommunicationException, CctHostOperationPreCheckException, NBException {

		LOGGER.debug("Request received to remove CDP host(UUID) " + hostId + " configuration.");
		EMMHostRecord hostRecord = hostService.getHostByHostid(hostId);
		// Check if gateway is in use. if yes then fail the CCT remove operation.

		if (isCdpGatewayInUse(hostRecord.getUuid())) {
			LOGGER.error("CCT host " + hostRecord.getHostName() + " is in use. Failing remove CDP host"
					+ " configuration operation.");
			throw new CctHostOperationPreCheckException(2378);
		}
		// mark the host as unconfigure attempted before stopping the service.
		EMMCctHost cctHost = updateCctHostAttribute(hostId, CctHostState.UNCONFIGURE_ATTEMPTED, null);
		CctBprdRequest request = CctBprdRequestHelper.createStopCctHostRequest(hostRecord);
		LOGGER.debug("Requesting CCT service to remove the configuration.");
		cctCommunicationManager.stopNbcctdOnCctHost(request);
		// If the stop nbcctd request got fulfilled, remove the CDP host details from entry from
		// database.
		LOGGER.debug("Removing CDP host DB entry.");
		// The row is deleted only after the stop request returns without exception.
		deleteCctHost(cctHost);
		configureCDPGatewayAudit.auditUnConfigureCdpGatewayOperation(cctHost, "STOPPED");
		LOGGER.info("Successfully removed CDP host configuration.");
	}

	/**
	 * Fetch detailed information about the CCT gateway
	 *
	 * @param hostId
	 *            UUID of the host.
	 * @return CCT host information DTO
	 * @throws CctHostBprdCommunicationException
	 * @throws NotInRepositoryException
	 */
	public CctHostDto getCctHostDetail(String hostId) throws NotInRepositoryException,
			CctHostBprdCommunicationException, NBException {

		LOGGER.info("Request received to fetch CDP host details with Id:" + hostId);
		// Looking up the stored row first means an unknown id fails with NotInRepositoryException
		// before contacting BPRD.
		EMMCctHost cctHost = getCctHost(hostId);
		EMMHostRecord hostRecord = hostService.getHostByHostid(hostId);
		CctBprdRequest bprdRequest = CctBprdRequestHelper.createGetCctInfoBprdRequest(hostRecord);
		CctOperationResultInfo cctGatewayInfo = cctCommunicationManager.getCctHostDetailInfo(bprdRequest);
		String oldState = cctHost.getState();
		LOGGER.info("Successfully fetched CDP host details.");
		if (null != cctGatewayInfo.getAdditionalDetails()
				&& null != cctGatewayInfo.getAdditionalDetails().get("nbcctdStatus")) {
			// The reported status replaces the in-memory state even when it equals the old one
			// ignoring case.
			cctHost.setState(cctGatewayInfo.getAdditionalDetails().get("nbcctdStatus").toString());
			if (!cctHost.getState().equalsIgnoreCase(oldState)) {
				// The status string must match a CctHostState name once upper-cased, otherwise
				// valueOf throws IllegalArgumentException.
				updateCctHostAttribute(hostId, CctHostState.valueOf(cctHost.getState().toUpperCase()), null);
			}
		}
		return CctServiceDtoConverter.convertToCctHostDto(cctHost, hostRecord,
				cctGatewayInfo.getAdditionalDetails());
	}
	
	/**
	 * Inverted lookup: a found record throws CctHostConflictException, and only the not-found
	 * exception means the uuid is free.
	 */
	public void checkDuplicateCctHost(String uuid) throws CctHostConflictException {
		try {
			getCctHost(uuid); //Throws NotInRepositoryException when no record exists for the host uuid.
			throw new CctHostConflictException(new LocalizableMessage("cct.host.entity.already.exists")); 
		}
		catch(NotInRepositoryException ex) {
			// Logged at error level although reaching here is the success path.
			LOGGER.error(String.format("[checkDuplicateCctHost] No duplicate found %s", uuid));
			return;  //Ignore exception and return
		}
	}
	

	public EMMCctHost createCctHostEntry(CctHostRequestDto request, EMMHostRecord hostRecord, CctHostState hostState) {
		// The request id is stored as the row's UUID and the EMM host key as the primary key.
		EMMCctHost cctHostInfo = new EMMCctHost(hostRecord.getHostKey(), request.getId(), hostState.name());
		// Auxiliary info always starts with TLS mode disabled; on serialization failure it is
		// stored as null.
		String tlsmodeStateString=setAuxiliaryInfo(request);
		cctHostInfo.setAuxiliaryInfo(tlsmodeStateString);
		saveCctHost(cctHostInfo);
		return cctHostInfo;
	}
	
	/**
	 * This method builds the auxiliary info with TLS mode disabled and returns it as JSON,
	 * or null if serialization fails.
	 */
	private String setAuxiliaryInfo(CctHostRequestDto request) {
		String tlsModeStateString=null;
		ObjectMapper objectMapper = new ObjectMapper();
		
		TlsModeState tlsmodestate=new TlsModeState();
		tlsmodestate.setIsEnabled(Boolean.FALSE);
		
		AuxiliaryInfoDto auxinfo=new AuxiliaryInfoDto();
		auxinfo.setTlsModeState(tlsmodestate);
		
		try {
			tlsModeStateString = objectMapper.writeValueAsString(auxinfo);	
		} catch (JsonProcessingException e) {
			LOGGER.error("SetAuxiliary info failed");
		}
		return tlsModeStateString;
	}

	/**
	 * Fetch detailed the cct gateway information.
	 *
	 * @param uuid
	 *            UUID of the gateway host.
	 * @return Return the cct gateway information.
	 * @throws NotInRepositoryException
	 */
	@Override
	public JsonNode getCctInfo(String uuid) throws NotInRepositoryException {
		EMMCctHost cctHost = getCctHost(uuid);
		return JSONUtil.convertTo(cctHost, JsonNode.class);
	}

	public EMMCctHost getCctHost(String uuid) throws NotInRepositoryException {
		// Starts empty so a null repository result becomes NotInRepositoryException rather than a
		// null return.
		Optional<EMMCctHost> cctHostInfo = Optional.ofNullable(null);
		try {
			cctHostInfo = Optional.ofNullable(cctHostInfoRepository.findByUuid(uuid));
		} catch (Exception exp) {
			LOGGER.error("Error occurred while fetching emm host record", exp);
			// Any repository failure is rethrown as HostDBUnknownErrorException, keeping it
			// distinct from the not-found case.
			throw (new HostDBUnknownErrorException(exp.getMessage(), exp));
		}

		if (!cctHostInfo.isPresent())
			throw new NotInRepositoryException(new LocalizableMessage("invalid.cct.host.id"));
		return cctHostInfo.get();
	}

	public Page<EMMCctHost> getAllCctHost(LimitOffsetPageRequest pageRequest) {
		try {
			// Null filter arguments select all rows, paged by the request's limit and offset.
			return cctHostInfoRepository.findAllWhere(null, null, pageRequest);// NOSONAR
		} catch (Exception exp) {
			LOGGER.error("Error occurred while fetching emm host record", exp);
			throw (new HostDBUnknownErrorException(exp.getMessage(), exp));
		}
	}

	/**
	 * Update the CCT host information in the database.
	 *
	 * @param hostId
	 *            UUID of the host.
	 * @param cctHostState
	 *            CctHostState to be set to information for the host.
	 * @param statusMessage
	 *            Status message of the operation.
	 * @return Return the updated object.
	 */
	public EMMCctHost updateCctHostAttribute(String hostId, CctHostState cctHostState, String statusMessage)
			throws NotInRepositoryException {
		EMMCctHost cctHost = getCctHost(hostId);
		cctHost.setState(cctHostState.name());
		// A null status message keeps the previously stored message instead of clearing it.
		if (null != statusMessage)
			cctHost.setStatusMessage(statusMessage);
		return saveCctHost(cctHost);
	}

	public EMMCctHost saveCctHost(EMMCctHost cctHost) {
		try {
			return cctHostInfoRepository.save(cctHost);
		} catch (Exception exp) {
			LOGGER.error("Error occurred while saving emm host record", exp);
			throw (new HostDBUnknownErrorException(exp.getMessage(), exp));
		}

	}

	private void deleteCctHost(EMMCctHost cctHost) {
		try {
			cctHostInfoRepository.delete(cctHost);
		} catch (Exception exp) {
			LOGGER.error("Error occurred while deleting emm host record", exp);
			throw (new HostDBUnknownErrorException(exp.getMessage(), exp));
		}
	}

	private boolean isCdpGatewayInUse(String hostId) {
		// Only existence matters; the first element found ends the check.
		return cctVMInfoRepository.findByCctHostUUID(hostId).iterator().hasNext();
	}

	/**
	 * This method will fetch the corresponding hostName details from EMM host record and make the
	 * mapping of uuid and the corresponding host name.
	 *
	 * @param cctHostRecords
	 * @return
	 */
	private Map<String, String> getHostIdToHostNameMapping(Page<EMMCctHost> cctHostRecords) {
		Map<String, String> mapping = new HashMap<>();
		List<String> hostIds = cctHostRecords.stream().map(record -> record.getUuid()).collect(Collectors.toList());
		Iterable<EMMHostRecord> hostByHostIds = hostService.getHostByHostIds(hostIds);
		// Host records absent from EMM get no entry, so their names map to null downstream;
		// duplicate UUIDs keep the last name seen.
		hostByHostIds.forEach((r) -> mapping.put(r.getUuid(), r.getHostName()));
		return mapping;
	}

	public void subscribeVmToCctHost(EmmCctVMInfo emmCctVMInfo, EMMHost emmHost, String instanceUuid)
			throws CctHostBprdCommunicationException, NBException {
		try
		{
			CctBprdRequest request = CctBprdRequestHelper.subscribeVmToCctBprdRequest(emmCctVMInfo, emmHost,
				instanceUuid);
			cctCommunicationManager.subscribeVmToHost(request);
			LOGGER.debug(String.format("VM subscription to CDP is initiated for instance uuid [%s]", instanceUuid));
			//Update subscription state to CCT_SUBSCRIBED for CDP VM instance uuid 
			cdpCommonService.updateEmmCctVMInfoAttributes(emmCctVMInfo, VmSubscriptionState.CCT_SUBSCRIBED);
		}
		catch(CctHostBprdCommunicationException ex)
		{
			LOGGER.error("Subscribing VM to CDP failed", ex);
			// Rethrown with only the error code; the original exception is logged above but not
			// chained.
			throw new CctHostBprdCommunicationException(ex.getErrorCode());
		}
	}

	public void deregisterVMFromCctHost(EmmCctVMInfo cctvm, String backupHost) throws CctHostBprdCommunicationException {
		try{
		CctBprdRequest request = CctBprdRequestHelper.unsubscribeVmToCctBprdRequest(cctvm, backupHost);
		LOGGER.debug("VM unsubscription to CDP initiated for instance uuid: " +cctvm.getVmId()); 
		cctCommunicationManager.unSubscribeVmToHost(request);
		}
		catch(CctHostBprdCommunicationException | NBException e){
			LOGGER.error("Deleting CDP Subscribed record failed",e);
			// Both caught types are handled here as CyviRaLocalizableException carrying an error
			// code, and an NBException is reported as a communication failure.
			throw new CctHostBprdCommunicationException(e.getErrorCode());
		}
	}
}
