/*
 * Turns SLP requests into domain objects and results back into DTOs, checks replication targets
 * against remote services, and hands storage and validation to SLPDao. Writes run in this order:
 * filter flags or merge a patch into the stored SLP, map with slpMapper, call
 * validateTargetParameters, call the dao, fill in storage units with updateSTUInfoInSLP, then map
 * back with slpDtoMapper. Reads skip validation but fill in storage units and version lists the
 * same way. The only state shared across requests is the constant flag lists; each call builds its
 * own storage-unit cache map.
 */
package com.cyvira.config.slps.service;

import Symantec.NetBackup.SL.StorageServiceMgmt.DataClassificationInfo;

import com.cyvira.common.web.exception.OperationErrorDetails;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.SLPDaoException;
import com.cyvira.config.exception.SLPServiceException;
import com.cyvira.config.exception.SlpDeleteFailedException;
import com.cyvira.config.exception.SlpValidationFailedException;
import com.cyvira.config.exception.SlpValidationFailedExceptionV3;
import com.cyvira.config.slps.dao.SLPDao;
import com.cyvira.config.slps.dao.StorageUnitRepository;
import com.cyvira.config.slps.domain.OperationList;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.config.slps.domain.StorageUnit;
import com.cyvira.config.slps.dto.OperationListDto;
import com.cyvira.config.slps.dto.SLPDto;
import com.cyvira.config.slps.dto.SLPVersionDto;
import com.cyvira.config.slps.mapper.Mapper;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbsl.HPQueryFacetNBSLFacade;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

/**
 * Service layer that communicates to Database and provide service to API layer
 */
@Service
public class SLPService {
	
	@Autowired
	private SLPDao dao;
	
	/**
	 * Maps domain SLPs to response DTOs; it is used on every path that returns an SLP.
	 */
	@Autowired
	private Mapper<SLP,SLPDto> slpDtoMapper;	
	
	/**
	 * Maps request DTOs to domain SLPs. Mapping failures surface as InvalidArgumentException,
	 * which callers rewrap with code 8961, or as any other exception, which becomes an
	 * SLPServiceException.
	 */
	@Autowired
	private Mapper<SLPDto,SLP> slpMapper;
	
	@Autowired
	private StorageUnitRepository stuRepo;
	
	@Autowired
	private NBSLUtil nbslUtil;
	
	@Autowired
	private HPQueryFacetNBSLFacade hpQueryFacetNbslFacade;
	
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	@Autowired
	private Mapper<List<OperationErrorDetails>,SLPDto> slpDtoOperationErrorDetailsMapper;
	
	//Logger instance used for logging
	private static final ILogger LOGGER = LoggerFactory.getLogger(SLPService.class);
	/**
	 * Data classification values that validateDataClassification accepts without asking NBSL;
	 * "*NULL*" is also the value validateTargetParameters uses when an SLP has no classification.
	 */
	private static final String[] DC_EXTRA  = {"Any", "*NULL*"};
	
	private static final String SLP_FLAG_SLO_MANAGED		= "managed";
	private static final String SLP_FLAG_SLP_NO_VALIDATION  = "slp_no_validation";
	private static final String SLP_FLAG_INACTIVE			= "inactive";
	
	/**
	 * Whitelist for SLP-level flags: the filter methods drop any flag not listed here before a
	 * patch or put is mapped.
	 */
	List<String> slpFlags = Arrays.asList(new String[] {SLP_FLAG_SLO_MANAGED, SLP_FLAG_SLP_NO_VALIDATION, SLP_FLAG_INACTIVE});
	/**
	 * Whitelist for operation-level flags, applied to every operation of a patched SLP.
	 */
	List<String> operationListFlags = Arrays.asList(new String[] {"inactive", "deferred_op"});
	
	/**
	 * Fetch all the SLPS calls.
	 * 
	 * @return SLPDto List
	 * @throws NBDaoException 
	 */
	public Page<SLPDto> fetchAll(LimitOffsetPageRequest pageRequest) throws NBException, NBDaoException, IOException, InvalidParameterException {
		// Holds only the DTOs for the requested page, while the total passed to PageImpl is the
		// full SLP count.
		List<SLPDto> slpDto = new ArrayList<>();
		List<SLP> slpList = dao.fetchAll();
		// Shared across the whole page, so a storage unit found in the repository is fetched once
		// even if many SLPs use it.
		Map<String, StorageUnit> stuMap = new HashMap<>();
		
		int offset;
		try {
			// The offset is a long; anything above Integer.MAX_VALUE throws ArithmeticException
			// here and is reported as an InvalidParameterException carrying that maximum.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch(ArithmeticException e) {
			throw new InvalidParameterException(new LocalizableMessage("catalog.error.recoveryPoint.OffsetTooBig", 
					new String[] { Integer.toString(Integer.MAX_VALUE) }));
		}
		int limit = pageRequest.getPageSize();
		// Offset 0 is always accepted, even with no SLPs; any other offset must point at an
		// existing SLP. For example, with 10 SLPs an offset of 10 is rejected, while an offset of
		// 9 returns one item.
		if (!(offset == 0) && offset >= slpList.size()) {
			throw new InvalidArgumentException(8961, new LocalizableMessage("config.error.pageoffset.Invalid"));
		}
		if (slpList.isEmpty()) {
			return new PageImpl<SLPDto>(slpDto, pageRequest, slpList.size());
		}
		
		//Get all the versions for all the SLPs
		Map<String, List<Integer>> versionMap = dao.getAllVersionNumbers();
		
		// Stops at whichever comes first, the end of the list or offset+limit. For example, 10
		// SLPs with offset 8 and limit 5 give indexes 8 and 9 only.
		for(int slpindex = offset; slpindex < slpList.size() && slpindex < (limit + offset); slpindex++) {
			SLPDto sd = null;
			try {
				sd = slpDtoMapper.map(updateSTUInfoInSLP(slpList.get(slpindex), stuMap));
				
				// add version numbers
				if (versionMap.containsKey(sd.getSlpName())) {
				
				List<SLPVersionDto> verDtoList = new ArrayList<SLPVersionDto>();
				List<Integer> verList = versionMap.get(sd.getSlpName());

				for (int verIndex = 0; verIndex < verList.size(); verIndex++)
					verDtoList.add(new SLPVersionDto(verList.get(verIndex)));

				sd.setVersionNumbers(verDtoList);
				}
			} catch(Exception e){
				LOGGER.error(e.getMessage());
				// Any failure in enrichment, mapping or version lookup for one SLP aborts the
				// whole page with code 8612; the cause is kept.
				throw new SLPServiceException(8612, "config.error.RequestProcessingFailed", e);
			}
			slpDto.add(sd);
		}
		return new PageImpl<SLPDto>(slpDto, pageRequest, slpList.size());
	}
	
	/**
	 * Fetch the SLP Based on Slp name
	 * 
	 * @param slpName name of SLP
	 * @return SLPDto
	 * @throws NBDaoException 
	 * @throws IOException 
	 * @throws EntityNotFoundException 
	 * @throws SLPDaoException 
	 */
	public SLPDto getSlpByName(String slpName) throws NBDaoException, IOException,
	BadRequestException, EntityNotFoundException, SLPDaoException {
		LOGGER.debug("Entered function getSlpByName");
		Map<String, StorageUnit> stuMap = new HashMap<>();
		// This runs outside the try below, so dao and repository exceptions here propagate as
		// declared and are not turned into an SLPServiceException.
		SLP slp = updateSTUInfoInSLP(dao.getByName(slpName), stuMap);

		// The version list covers every stored version of this SLP, not just the one returned.
		List<Integer> versionList = dao.getAllVersionNumbersForSLP(slpName);
		SLPDto slpDto = null;
		try {
			slpDto = slpDtoMapper.map(slp);
			List<SLPVersionDto> verDtoList = new ArrayList<SLPVersionDto>();

			for (int verIndex = 0; verIndex < versionList.size(); verIndex++)
				verDtoList.add(new SLPVersionDto(versionList.get(verIndex)));

			slpDto.setVersionNumbers(verDtoList);

			return slpDto;
		} catch (Exception e) {

			LOGGER.error(e.getMessage());
			throw new SLPServiceException(8612, "config.error.RequestProcessingFailed",
					e);
		}
	}
	
	/**
	 * Fetch the versioned SLP Based on Slp name and version number
	 * 
	 * @param slpName name of SLP
	 * @param versionNumber version Number of SLP
	 * @return SLPDto
	 * @throws NBDaoException 
	 * @throws IOException 
	 * @throws EntityNotFoundException 
	 * @throws SLPDaoException 
	 */
	public SLPDto getSlpByName(String slpName, int versionNumber) throws NBDaoException, IOException,
	BadRequestException, EntityNotFoundException, SLPDaoException {
		LOGGER.debug("Entered function getSlpByName - with version");
		Map<String, StorageUnit> stuMap = new HashMap<>();
		// Loads the content of the requested version only, but the version list built below still
		// names every version, so a client can move to the others.
		SLP slp = updateSTUInfoInSLP(dao.getByName(slpName,versionNumber), stuMap);

		List<Integer> versionList = dao.getAllVersionNumbersForSLP(slpName);
		SLPDto slpDto = null;
		try {
			slpDto = slpDtoMapper.map(slp);
			List<SLPVersionDto> verDtoList = new ArrayList<SLPVersionDto>();

			for (int verIndex = 0; verIndex < versionList.size(); verIndex++)
				verDtoList.add(new SLPVersionDto(versionList.get(verIndex)));

			slpDto.setVersionNumbers(verDtoList);

			return slpDto;
		} catch (Exception e) {

			LOGGER.error(e.getMessage());
			throw new SLPServiceException(8612, "config.error.RequestProcessingFailed",
					e);
		}
	}
	
	
	/**
	 * 
	 * @param requestSlpDto
	 * @param oldVer create Old Version V2 or higher 
	 * @return
	 * @throws NBDaoException
	 * @throws SlpValidationFailedException 
	 * @throws IOException 
	 * @throws BadRequestException 
	 * @throws SLPDaoException 
	 */
	public SLPDto createSlp(SLPDto requestSlpDto, boolean oldVer) throws NBDaoException, SlpValidationFailedException, SlpValidationFailedExceptionV3, IOException, BadRequestException, SLPDaoException {
		
		SLP slp = null;
		
		try {
			// A mapping InvalidArgumentException is rethrown with code 8961 and keeps its error
			// details; every other mapping failure becomes code 130 with no cause attached.
			slp = slpMapper.map(requestSlpDto);
		} catch(InvalidArgumentException e) {
			throw new InvalidArgumentException(8961, e.getErrorDetails(), e);
		} catch(Exception e) {
			throw new SLPServiceException(130, "config.error.slp.JsonCreateFailed");
		}

		// Remote checks run before the dao call, so a failed replication-target check stops the
		// create before anything is written.
		validateTargetParameters(slp);				
		
		Map<String, StorageUnit> stuMap = new HashMap<String, StorageUnit>();
		
		// The SLP the dao returns, not the request, is enriched and mapped, so the response shows
		// what the dao produced.
		SLP createSlp = updateSTUInfoInSLP(dao.createSlp(slp,oldVer), stuMap);		
		
		return  slpDtoMapper.map(createSlp);		
		
	}
	
	/**
	 * Updates the SLP with full stu details
	 * 
	 * @param s SLP input
	 * @return retSlp stu details fullfilled slp
	 */
	private SLP updateSTUInfoInSLP(SLP s, Map<String, StorageUnit> stuMap) {
		// Mutates the given SLP in place and returns the same instance; each operation's storage,
		// which holds only a name on entry, is replaced by the full repository record.
		List<OperationList> origList = s.getOperationList();

		for(OperationList op : origList) {
			String stuName = op.getStorage().getStorageUnitName();
			StorageUnit stu;

			// Only repository hits are cached. A name the repository doesn't know is queried again
			// each time it appears, and gets a bare StorageUnit holding just its name, so the
			// later flag and type getters return whatever a new StorageUnit holds.
			if(stuMap.containsKey(stuName)) {
				stu = stuMap.get(stuName);
				LOGGER.debug("Got info from map for " + stuName);
			}
			else {
				stu = stuRepo.findByStorageUnitName(stuName);

				if(stu != null) {
					stuMap.put(stuName, stu);
					LOGGER.debug("Added to map for " + stuName);
				}
				else {
					stu = new StorageUnit();
					stu.setStorageUnitName(stuName);
				}
			}

			LOGGER.debug("stu name is " + stu.getStorageUnitName());
			LOGGER.debug("disk flags " + stu.getDiskPoolFlags());
			LOGGER.debug("ss flags " + stu.getStorageServerFlags());
			LOGGER.debug("ss extended flags " + stu.getStorageServerFlagsExt());
			LOGGER.debug("ss type " + stu.getStorageServerType());

			op.setStorage(stu);
		}

		return s;
	}
	
	/**
	 * Delete SLP in SlpRepository
	 * 
	 * @param slpName SLP name
	 * @throws SlpDeleteFailedException 
	 * @throws SLPDaoException 
	 * @throws IOException 
	 * @throws NBDaoException
	 * @throws EntityNotFoundException 
	 */
	public void deleteSLP(String slpName) throws NBDaoException, IOException, EntityNotFoundException, SLPDaoException, SlpDeleteFailedException {

		@SuppressWarnings("unused")
		SLPDto slpDto = slpDtoMapper.map(dao.getByName(slpName));
		LOGGER.debug("Entered function deleteSLP");
		dao.deleteSLP(slpName);

	}
	
	/**
	 * 
	 * @param requestSlpDto
	 * @param oldVer return Old version of V2 or above
	 * @return
	 * @throws BadRequestException
	 * @throws EntityNotFoundException
	 * @throws NBDaoException
	 * @throws IOException
	 * @throws SlpValidationFailedException 
	 * @throws SLPDaoException 
	 */
	public SLPDto patchSlp(SLPDto requestSlpDto, boolean oldVer) throws BadRequestException, EntityNotFoundException, NBDaoException, IOException, SlpValidationFailedException, SlpValidationFailedExceptionV3, SLPDaoException {
		// The patch is merged into the stored SLP, found by the request's name, so fields the
		// request leaves out keep their stored values.
		SLPDto originalSlpDto = slpDtoMapper.map(dao.getByName(requestSlpDto.getSlpName()));
		
		if (originalSlpDto == null) {
			throw new BadRequestException(130);
		}

		// Returns the same original DTO instance after mutating it, not a copy.
		SLPDto updatedDto = applyPatchOnOriginal(requestSlpDto, originalSlpDto);
		
		SLP slp = null;
		
		try {
			slp = slpMapper.map(updatedDto);
		} catch(InvalidArgumentException e) {
			throw new InvalidArgumentException(8961, e.getErrorDetails(), e);
		} catch(Exception e) {
			throw new SLPServiceException(130, "config.error.RequestProcessingFailed");
		}
		
		// Patches go through the same target checks as creates, using the merged SLP, so a stored
		// replication operation is checked again even if the request did not touch it.
		validateTargetParameters(slp);
		
		Map<String, StorageUnit> stuMap = new HashMap<String, StorageUnit>();
		SLP updatedSlp = updateSTUInfoInSLP(dao.updateSlp(slp,oldVer), stuMap);		
		
		return slpDtoMapper.map(updatedSlp);
	}
	
	/**
	 * Returns true only when the DTO and its flag list are both non-null and the list contains
	 * "managed".
	 */
	private boolean isSloManagedSlp(SLPDto originalSlpDto) {
		if(null != originalSlpDto) {
			if(null != originalSlpDto.getFlagValues()) {
				if(originalSlpDto.getFlagValues().contains(SLP_FLAG_SLO_MANAGED)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private SLPDto applyPatchOnOriginal(SLPDto requestSlpDto , SLPDto originalSlpDto) {
		
		// Expects a non-null flag list on the stored SLP, because the filter iterates it directly.
		// Flags outside slpFlags are removed before the merged DTO is mapped again.
		originalSlpDto.setFlagValues(getFilteredFlagValuesforSLP(originalSlpDto.getFlagValues()));
		// The activation time is kept only while the SLP carries the inactive flag; otherwise it
		// is cleared so that it doesn't reach the mapper.
		if (originalSlpDto.getFlagValues() != null && !originalSlpDto.getFlagValues().contains(SLP_FLAG_INACTIVE))
		{
			originalSlpDto.setActivationTime(null);
		}
		
		
		List<OperationListDto> reqOpList  = requestSlpDto.getOperationList();
		List<OperationListDto> orgOpList  = originalSlpDto.getOperationList();
				
		// Each request operation must match a stored operation by operationIndex. For example,
		// with stored indexes 1, 2 and 3, a request for index 2 updates only that operation, and a
		// request for index 5 is rejected. Stored operations absent from the request stay
		// unchanged, and operations cannot be added this way.
		for(OperationListDto reqOpTemp:reqOpList){		
			boolean found = false;
			int opIdx = reqOpTemp.getOperationIndex();
			for(OperationListDto orgOpTemp:orgOpList){
				if(opIdx == orgOpTemp.getOperationIndex()){	
					updateOperationDto(reqOpTemp, orgOpTemp);					
					found = true;
					break;
					}
			}
			//if operationIndex from the request is not found in the original SLP, reject the request
			if(!found) {				
				throw new InvalidArgumentException(8961, 
						new LocalizableMessage("config.error.slp.operationlist.operationindex.Invalid"));
			}
			
		}
		
		// Runs over every stored operation, patched or not, so operation flags outside
		// operationListFlags are dropped from the whole SLP.
		for(OperationListDto orgOpTemp:orgOpList){
			orgOpTemp.setFlagValues(getFilteredFlagValuesforOperation(orgOpTemp.getFlagValues()));
		}
		
		return originalSlpDto;
	}
	
	private void updateOperationDto(OperationListDto reqOpTemp, OperationListDto orgOpTemp) {
		// A request field equal to the literal "DEFAULT_STRING_VALUE" counts as not specified and
		// keeps the stored value; any other value, null included, overwrites it.
		if(!"DEFAULT_STRING_VALUE".equals(reqOpTemp.getTargetImportSLP())) {
			orgOpTemp.setTargetImportSLP(reqOpTemp.getTargetImportSLP());
		}else {
			LOGGER.debug("TargetImportSLP not specified in request");
		}
		if(!"DEFAULT_STRING_VALUE".equals(reqOpTemp.getTargetMasterServer())) {
			orgOpTemp.setTargetMasterServer(reqOpTemp.getTargetMasterServer());
		}else {
			LOGGER.debug("TargetMasterServer not specified in request");
		}
		if(!"DEFAULT_STRING_VALUE".equals(reqOpTemp.getVolumePool())) {
			orgOpTemp.setVolumePool(reqOpTemp.getVolumePool());	
		}else {
			LOGGER.debug("VolumePool not specified in request");
		}
		// For storage, null rather than the literal above marks the field as not specified.
		if(reqOpTemp.getStorage() != null) {
			orgOpTemp.setStorage(reqOpTemp.getStorage());
		}else {
			LOGGER.debug("Storage not specified in request");
		}
		
	}
	/**
	 * Keeps the input order and any duplicates among allowed flags; a null input list throws
	 * NullPointerException when iterated.
	 */
	private List<String> getFilteredFlagValuesforSLP(List<String> inFlagList) {
		List<String> retList = new ArrayList<String>();
		
		for(String flagVal : inFlagList) {
			if(slpFlags.contains(flagVal)){
				retList.add(flagVal);
			}
		}
		
		return retList;
	}
	/**
	 * Same filtering as for SLP flags, but against the operation whitelist; it also needs a
	 * non-null list.
	 */
	private List<String> getFilteredFlagValuesforOperation(List<String> inFlagList){
		List<String> retList = new ArrayList<String>();
		
		for(String flagVal : inFlagList) {
			if(operationListFlags.contains(flagVal)) {
				retList.add(flagVal);
			}
		}
		
		return retList;
	}
	
	/**
	 * validating the target master,import slp , dataclassification and storage unit
	 * @param slp 
	 * @throws InvalidArgumentException 
	 */
	
	public void validateTargetParameters(SLP slp) {
		// Ensures the data classification is checked at most once per SLP, however many remote
		// replication operations it has.
		Boolean checkedDC = false;
		String dataClassification = "*NULL*";
		if(slp.getDataClassification() != null) {
			dataClassification = slp.getDataClassification();
		}
		
		List<OperationList> opList = slp.getOperationList();		
		int opListSize = opList.size();
		
		for (OperationList opIndex : opList) {
			String targetMaster = opIndex.getTargetMasterServer();
			String targetImportSlp = opIndex.getTargetImportSLP();
			int sourceOperationIndex = opIndex.getSourceOperationIndex();
			
			// Only REPLICATE_TO_REMOTE_MASTER operations are checked, and only when both target
			// master and target import SLP are set; other operations pass through untouched.
			if(opIndex.getOperationType().equals(OperationListDto.OpType.REPLICATE_TO_REMOTE_MASTER)) {				
				// validate targetMaster
				if(targetMaster != null && targetImportSlp != null) {					
					// sourceOperationIndex is 1 based and must be between 1 and n-1 where n=operationList size
					if(sourceOperationIndex > 0 && sourceOperationIndex < opListSize) {
						// Converts the 1-based source index to a list position. For example, with
						// 3 operations a source index of 1 or 2 is accepted and reads the storage
						// unit at position 0 or 1, while 0 or 3 fails with code 8961.
						String stuName = opList.get(sourceOperationIndex - 1).getStorage().getStorageUnitName();
						
						if(!checkedDC) {
							// Checks run in this order: classification, source storage unit,
							// target master, then import SLP. The first failure throws and the
							// later checks are skipped.
							validateDataClassification(dataClassification);
							checkedDC = true;
						}
						
						//validate if storage unit supports Auto Image Replication
						validateAIRStorageUnit(stuName);
						validateTargetMaster(targetMaster);
						validateTargetImportSlp(targetMaster, targetImportSlp, dataClassification, stuName);
					}else {
						throw new InvalidArgumentException(8961, 
							new LocalizableMessage("config.error.slp.operationlist.sourceoperationindex.InvalidForReplicateToRemoteMaster"));
					}
				}
			}	
		}				
	}

	/**
	 * validating the dataclassification from NBSL
	 * @param dataClass 
	 * @throws InvalidArgumentException 
	 */
	public void validateDataClassification(String dataClass){
		boolean foundDC = false;
		DataClassificationInfo[] dataClassInfos = null;
		DataClassificationInfo info = null;
		
		// "Any" and "*NULL*" pass without a remote call; every other value needs an exact,
		// case-sensitive match against a name NBSL returns, or fails with code 1506.
		if(Arrays.asList(DC_EXTRA).contains(dataClass)) {
			foundDC = true;
		}
		
		if(!foundDC) {
			dataClassInfos = nbslUtil.getDataClassificationList();

			for(int index=0; index<dataClassInfos.length; index++) {
				info = dataClassInfos[index];

				if(dataClass.equals(info.dataClassificiationName)) {
					foundDC = true;
					break;
				}
			}
		}
		
		if(!foundDC) {
			throw new InvalidArgumentException(1506);
		}
			
	}	

	/**
	 * validating the storage unit with storage unit repository
	 * @param stuName 
	 * @throws InvalidArgumentException 
	 */
	public void validateAIRStorageUnit(String stuName){
        
        // Checks the live repository, not the per-request cache. A missing unit fails with code
        // 1500, and a unit whose disk pool capabilities lack the replication-source flag fails
        // with code 1528.
        StorageUnit stu = stuRepo.findByStorageUnitName(stuName);
        
        if (stu != null) {
            if (stu.getDiskPoolCapabilities().contains("DSM_DG_FLAG_REPLICATION_SOURCE")) {
                LOGGER.debug("Storage unit "+ stuName + " is replication capable");                
            }
            else {
                LOGGER.debug("Storage unit "+ stuName + " is not replication capable");
                throw new InvalidArgumentException(1528);                    
            }
        }
        else {
            LOGGER.error("Storage unit "+ stuName + " does not exist");
			throw new InvalidArgumentException(1500);                
        }
	}
	
	/**
	 * validating the targetMaster by making api calls
	 * @param targetMaster 
	 * @throws InvalidArgumentException 
	 */
	
	public void validateTargetMaster(String targetMaster) {
		String[] receivedTargetMasters;		
		try {
			// Any failure fetching the trusted list fails with code 1589, the same code as an
			// untrusted master, so only the log tells the two cases apart.
			receivedTargetMasters = hpQueryFacetNbslFacade.getAllTrustedMasterServers();
		} catch (Exception e) {			
			LOGGER.error("Unexpected error occurred while fetching the target master server");
			throw new InvalidArgumentException(1589);
		}
				
		// Matching is exact and case-sensitive against the returned names.
		if(Arrays.asList(receivedTargetMasters) != null && Arrays.asList(receivedTargetMasters).contains(targetMaster)) {
			LOGGER.debug(targetMaster + " found in trusted master server list");
		}else {
			LOGGER.error(targetMaster + " is not a trusted master server");
			throw new InvalidArgumentException(1589);
		}
	}
	
	/**
	 * validating the targetimportslp by making api calls
	 * @param targetMaster, targetImportSlp, dataClass 
	 * @throws InvalidArgumentException 
	 */
	
	public void validateTargetImportSlp(String targetMaster, String targetImportSlp, String dataClass, String stuName) {	
		String msg;
		String[] recImportSlps = null;

		try {
			// The import SLPs are looked up for this master, data classification and source
			// storage unit together, so a valid SLP name can still be rejected when the
			// classification differs.
			recImportSlps = nbslUtil.getImportSLPsForStuFromTargetMaster(targetMaster, dataClass, stuName, 0);				
		}catch(NBSLException e) {
			// 227: target master returned no import SLPs
			if(227 == e.getErrorCode()) {
				msg = "Returned empty import slp list. "+targetImportSlp+
						" not found on target master server: "+targetMaster+
						", check if dataClassification is given correctly";
				LOGGER.error(msg);
				throw new InvalidArgumentException(1590);
			}else {
				msg = " Error occurred while getting the "+targetImportSlp+
						" from target master server: "+targetMaster;
				LOGGER.error(msg);
				throw new InvalidArgumentException(1590);
			}

		}
		
		// The requested import SLP must appear exactly in the returned list; otherwise code 1590
		// is thrown.
		if(Arrays.asList(recImportSlps) != null && Arrays.asList(recImportSlps).contains(targetImportSlp)) {
			LOGGER.debug(targetImportSlp + " found on target master server " + targetMaster);		
		}else {
			msg = targetImportSlp+
					" not found on target master server: "+targetMaster+
					", check if dataClassification value is given correctly";
			LOGGER.error(msg);
			throw new InvalidArgumentException(1590);
		}			
	}
	
	
	/**
     * 
     * @param requestSlpDto
     * @param oldVer Update V2 version 
     * @return
     * @throws NBDaoException
     * @throws SlpValidationFailedException 
     * @throws SLPDaoException 
     * @throws IOException 
     * @throws EntityNotFoundException 
     * @throws BadRequestException 
     */
    
    public SLPDto putSlp(SLPDto requestSlpDto, boolean oldVer) throws BadRequestException, EntityNotFoundException, NBDaoException, IOException, SlpValidationFailedException, SlpValidationFailedExceptionV3, SLPDaoException {
        SLP slp = null;        
        
        // Unlike a patch, a put replaces the SLP with the request, so flags are filtered on the
        // request itself, and a null flag list is left null.
        if (requestSlpDto.getFlagValues() != null)
            requestSlpDto.setFlagValues(getFilteredFlagValuesforSLP(requestSlpDto.getFlagValues()));
        // The activation time is cleared unless the request keeps the inactive flag; a request
        // with no flag list keeps whatever activation time it sent.
        if (requestSlpDto.getFlagValues() != null && !requestSlpDto.getFlagValues().contains(SLP_FLAG_INACTIVE))
            requestSlpDto.setActivationTime(null);
        
        try {
            slp = slpMapper.map(requestSlpDto);
        } catch(InvalidArgumentException e) {
            throw new InvalidArgumentException(8961, e.getErrorDetails(), e);
        } catch (Exception e) {
            throw new SLPServiceException(130, "config.error.slp.JsonCreateFailed");
        }       

        // The remote target checks run before the dao's own validation, so a bad target is
        // reported with its own code rather than being listed among the operation errors.
        validateTargetParameters(slp);
		List<OperationErrorDetails> operationErrorDetailsResponse = dao.validateSlp(slp);
		// if there are any errors throw the exception
		if(operationErrorDetailsResponse != null && !operationErrorDetailsResponse.isEmpty()){
			// Every dao validation error is returned together under code 1564, and nothing is
			// updated.
			throw new SlpValidationFailedExceptionV3(1564,"Slp error occured",operationErrorDetailsResponse);
		}
        
        Map<String, StorageUnit> stuMap = new HashMap<String, StorageUnit>();
        SLP createSlp = updateSTUInfoInSLP(dao.updateSlp(slp,oldVer), stuMap);
        return slpDtoMapper.map(createSlp);
    }
    
    /**
	 * Check For conflict in SLP creation
	 * 
	 * @param requestSlpDto SLP to check for conflict
	 * @return SLPDto holding the policy impact report
	 * @throws SLPDaoException 
	 */
	public SLPDto checkForConflict(@Valid SLPDto requestSlpDto) throws SLPDaoException, SlpValidationFailedExceptionV3, NBDaoException, IOException {
		// A fresh DTO: only its operation error details are filled in, holding the impact report,
		// and every other field stays at its default.
		SLPDto slpDto = new SLPDto();
		SLP slp = null;
		List<OperationErrorDetails> operationErrorDetailsResponse = null;
		try {
			slp = slpMapper.map(requestSlpDto);
			// Because validation sits in this try, any non-InvalidArgumentException it throws is
			// reported as a create failure with code 130.
			operationErrorDetailsResponse = dao.validateSlp(slp);
		} catch(InvalidArgumentException e) {
			throw new InvalidArgumentException(8961, e.getErrorDetails(), e);
		} catch(Exception e) {
			throw new SLPServiceException(130, "config.error.slp.JsonCreateFailed");
		}
		// if there are any errors throw the exception
		if(operationErrorDetailsResponse != null && !operationErrorDetailsResponse.isEmpty()){
			// Dao validation errors take priority: the target checks and the impact report run
			// only when this list is null or empty.
			throw new SlpValidationFailedExceptionV3(1564,"Slp error occured",operationErrorDetailsResponse);
		}
		validateTargetParameters(slp);			
		// The policy impact report is computed from the mapped SLP without saving it.
		slpDto.setOperationErrorDetails(dao.getPolicyImpactReport(slp));
		return slpDto;
	}
}
