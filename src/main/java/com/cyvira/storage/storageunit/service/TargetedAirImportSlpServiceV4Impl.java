/*
 * Builds paged lists of targeted import storage lifecycle policies (SLPs) for one storage unit,
 * for the version 4 API. fetchImportSlpV4 first rejects storage units that cannot be a replication
 * source, and checks the filter's data classification and target master against lists loaded from
 * the DAO. It then starts asynchronous DAO queries for one or all target masters and one or all
 * data classifications. Each target master's "Any" results are merged in, so that their SLP names
 * replace same-named entries. getImportSlpPage then keeps only the entries the caller may view,
 * cuts out the requested page and maps each one to the V4 DTO.
 */
package com.cyvira.storage.storageunit.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.exception.StorageUnsupportedOperationException;
import com.cyvira.storage.storageunit.dao.TargetedAirImportSlpDao;
import com.cyvira.storage.storageunit.domain.StorageServerConfig;
import com.cyvira.storage.storageunit.dto.StorageUnitDto;
import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDto;
import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDtoV4;
import com.cyvira.storage.storageunit.mapper.ImportSlpDtoToImportSlpDtoV4;
import com.cyvira.storage.storageunit.util.ODFilterRepTargets;
import com.cyvira.storage.util.StorageConstants;
import com.cyvira.storageclient.exception.EntityNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "tairServiceV4", so callers that need this version select it by
 * that qualifier.
 */
@Service("tairServiceV4")
public class TargetedAirImportSlpServiceV4Impl implements TargetedAirImportSlpService {
	/**
	 * Used only by getStorageServerFromStuName for its native SQL query.
	 */
	@PersistenceContext
	private EntityManager entityManagerSTS;

	@Autowired
	private TargetedAirImportSlpDao dao;

	@Autowired
	@Qualifier("storageService")
	private StorageUnitServiceImpl stuService;

	@Autowired
	private AccessControl accessControl;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    
	@Autowired
	private ImportSlpDtoToImportSlpDtoV4 importSlpDtoTOImportSlpDtoV4;

	/**
	 * Each constant's ordinal indexes DC_EXTRA, so the order of the constants must match the order
	 * of the array entries: DC_ANY gives "Any" and DC_NONE gives "".
	 */
	private enum DC {
		DC_ANY,
		DC_NONE
	}

	/**
	 * Both entries are appended to the DAO's classification list, and "" is sent to the DAO as
	 * "*NULL*" through getDCName.
	 */
	private static final String[] DC_EXTRA = { "Any", "" };

	private static final ILogger LOGGER = LoggerFactory.getLogger(TargetedAirImportSlpServiceV4Impl.class);

	/**
	 * Not supported by this service. Use fetchImportSlpV4.
	 */
	@Override
	public List<TargetedAirImportSlpDto> fetchImportSlp(String filter, String stuName)
			throws InterruptedException, ExecutionException, InvalidParameterException, StorageUnitException,
			FilterFormatException, EntityNotFoundException {
		// Only the paged V4 call is served here; the list-returning version always throws.
		throw new StorageUnsupportedOperationException(7416);
	}

	@Override
	public Page<TargetedAirImportSlpDtoV4> fetchImportSlpV4(String filter, String stuName, LimitOffsetPageRequest pageRequest)
			throws InterruptedException, ExecutionException, StorageUnitException, FilterFormatException,
			EntityNotFoundException, InvalidInputException {

		LOGGER.debug("calling TargetedAirImportSlpServiceV4Impl::fetchImportSlpV4 with stuName: " +
				stuName + " Filter: " + filter);

		List<TargetedAirImportSlpDto> targetedAirImportSlpDtoList = new ArrayList<TargetedAirImportSlpDto>();

		// check if stu is valid and replication source capable
		StorageUnitDto stuDto = stuService.getStuByName(stuName, false);
		// A storage unit that cannot be a replication source gets an empty page at once, before
		// any DAO or permission work runs.
		if (!stuDto.getReplicationSourceCapable()) {
			LOGGER.debug("fetchImportSlpV4: empty list returned");
			return new PageImpl<TargetedAirImportSlpDtoV4>(
					new ArrayList<TargetedAirImportSlpDtoV4>(), pageRequest, 0);
		}

		// The list holds the stored classifications plus "Any" and "", so the filter checks and
		// the per-classification loops below also cover those two values.
		List<String> dataClassification = getAllDataClassification(dao.fetchDataClassificationList());
		// The result is only logged, but the call still throws EntityNotFoundException when the
		// join finds no row for this storage unit.
		StorageServerConfig storage = getStorageServerFromStuName(stuName);

		LOGGER.debug("Storage Server is of type: " + storage.getStorageServerType() + ", storage name: "
				+ storage.getStorageServerName() + ", storage primary name: " + storage.getStorageServerPrimaryName());

		List<String> trustedMasterServers = dao.fetchTrustedMasterServerList();

		/* 
		 * fetch the DC, TM names from filter query.
		 * allowable operations are:
		 * (1) fetch ImportSlp with filter=""
		 * (2) fetch ImportSlp with filter= contains DC
		 * (3) fetch ImportSlp with filter= contains TM
		 * (4) fetch ImportSlp with filter= contains DC and TM
		 */

		ODFilterRepTargets odFilterRepTargets = new ODFilterRepTargets();
		// Only the keys "dataClassificationName" and "targetMasterServerName" are read from this
		// map below.
		Map<String, String> odataFilterData = odFilterRepTargets.odataToMap(filter);

		// if data classification specified, check if it exists and use its stored spelling
		if (odataFilterData.containsKey("dataClassificationName")) {
			String dataClass = odataFilterData.get("dataClassificationName");

			boolean bFound = false;
			for (String dc : dataClassification) {
				// The match ignores case and then replaces the value with the stored spelling, so
				// a filter of "any" becomes "Any" and later passes the "Any" comparisons.
				if (0 == dc.compareToIgnoreCase(dataClass)) {
					odataFilterData.put("dataClassificationName", dc);
					bFound = true;
					break;
				}
			}

			if (!bFound) {
				LOGGER.error("Data Classification sent in query does not exist: " + dataClass);
				return new PageImpl<TargetedAirImportSlpDtoV4>(
						new ArrayList<TargetedAirImportSlpDtoV4>(), pageRequest, 0);
			}
		}

		// if trusted master specified, check if it exist
		if (odataFilterData.containsKey("targetMasterServerName")) {
			String trustedMaster = odataFilterData.get("targetMasterServerName");

			// Unlike the classification check, this uses List.contains, so the master name must
			// match exactly, including case.
			if (!trustedMasterServers.contains(trustedMaster)) {
				LOGGER.error("Targeted Master Server sent in query does not exist: " + trustedMaster);
				return new PageImpl<TargetedAirImportSlpDtoV4>(
						new ArrayList<TargetedAirImportSlpDtoV4>(), pageRequest, 0);
			}
		}

		// 0: no filter, 1: TM only, 2: DC only, 3: TM and DC
		switch (ODFilterRepTargets.getImportOperation(odataFilterData, "6.0")) {
		case 3: {
			LOGGER.debug("calling dao.fetchImportSlpList with FILTER_ALL");

			List<TargetedAirImportSlpDto> importSLPs = null;
			List<TargetedAirImportSlpDto> anySLPs = null;
			CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = null;

			// When the requested classification is "Any" itself, no separate Any query is made;
			// anySLPs stays null, and the merge below returns importSLPs unchanged.
			if (0 != DC_EXTRA[DC.DC_ANY.ordinal()].compareToIgnoreCase(
					odataFilterData.get("dataClassificationName"))) {

				completableFutureAny = getImportSLPsForAny(
						odataFilterData.get("targetMasterServerName"),
						stuName);

				LOGGER.debug("Waiting for future object [completableFutureAny]: "
						+ completableFutureAny.toString());

				// Joining here blocks until the Any query finishes, so the classification query
				// below starts only afterwards and the two do not overlap.
				anySLPs = completableFutureAny.join();

				if (hasError(anySLPs)) {
					LOGGER.error("Exception caught in ANY FILTER_ALL: "
							+ anySLPs.get(0).getNbuStatusCode());

					// An error status in the Any result ends the request, and the error records
					// themselves become the page content.
					return getImportSlpPage(anySLPs, pageRequest);
				}
			}

			// getDCName turns the empty classification into "*NULL*" before it reaches the DAO.
			CompletableFuture<List<TargetedAirImportSlpDto>> completableFuture = dao.fetchImportSlpListAsync(
					odataFilterData.get("targetMasterServerName"),
					getDCName(odataFilterData.get("dataClassificationName")),
					stuName,
					"0");

			importSLPs = completableFuture.join();

			return getImportSlpPage(createImportSLPListWithUniqueAnySLPList(
					anySLPs,
					importSLPs),
					pageRequest);
		}
		case 1: {
			LOGGER.debug("calling dao.fetchImportSlpList with FILTER_TM");

			List<TargetedAirImportSlpDto> anySLPs = null;

			CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = getImportSLPsForAny(
					odataFilterData.get("targetMasterServerName"),
					stuName);

			LOGGER.debug("Waiting for future object [completableFutureAny]: "
					+ completableFutureAny.toString());

			anySLPs = completableFutureAny.join();

			if (hasError(anySLPs)) {
				LOGGER.error("Exception caught in ANY FILTER_TM: "
						+ anySLPs.get(0).getNbuStatusCode());

				return getImportSlpPage(anySLPs, pageRequest);
			}

			List<CompletableFuture<List<TargetedAirImportSlpDto>>> futureComplete = new ArrayList<CompletableFuture<List<TargetedAirImportSlpDto>>>();

			// dataClassification also holds "Any" and "", so Any SLPs are fetched here again; the
			// merge then drops every entry whose name is already among anySLPs, leaving one copy
			// of each.
			for (String dc : dataClassification) {
				futureComplete.add(dao.fetchImportSlpListAsync(
						odataFilterData.get("targetMasterServerName"),
						getDCName(dc),
						stuName,
						"0"));
			}

			// The futures are joined in the order they were started, so the results follow the
			// order of dataClassification.
			for (CompletableFuture<List<TargetedAirImportSlpDto>> future : futureComplete) {
				LOGGER.debug("Waiting for future object [importSLPs]: "
						+ future.toString());

				List<TargetedAirImportSlpDto> importSLPs = future.join();
				if (null != importSLPs && !importSLPs.isEmpty()) {
					targetedAirImportSlpDtoList.addAll(importSLPs);
				}
			}
			return getImportSlpPage(createImportSLPListWithUniqueAnySLPList(
					anySLPs,
					targetedAirImportSlpDtoList),
					pageRequest);
		}
		case 2: {
			LOGGER.debug("calling dao.fetchImportSlpList with FILTER_DC");

			// Each key is a classification query future for one master, and its value is that
			// master's Any future. The value is null when the filter is "Any", and the key is null
			// when the Any query returned an error.
			HashMap<CompletableFuture<List<TargetedAirImportSlpDto>>, CompletableFuture<List<TargetedAirImportSlpDto>>> mapImportSlps = new HashMap<CompletableFuture<List<TargetedAirImportSlpDto>>, CompletableFuture<List<TargetedAirImportSlpDto>>>();

			for (String tm : trustedMasterServers) {
				CompletableFuture<List<TargetedAirImportSlpDto>> futureCompleteImport = null;
				CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = null;

				if (0 != DC_EXTRA[DC.DC_ANY.ordinal()].compareToIgnoreCase(
						odataFilterData.get("dataClassificationName"))) {

					completableFutureAny = getImportSLPsForAny(tm,
							stuName);

					LOGGER.debug("Waiting for future object [completableFutureAny]: "
							+ "for data classification filter"
							+ completableFutureAny.toString());

					// Each master's Any query is awaited before that master's classification query
					// starts, but classification queries of earlier masters keep running
					// meanwhile.
					List<TargetedAirImportSlpDto> importSlp = completableFutureAny.join();

					if (hasError(importSlp)) {
						LOGGER.error("Exception caught in ANY FILTER_DC: "
								+ importSlp.get(0).getNbuStatusCode());

						// With a null key, the later loop skips the classification query and takes
						// only the error records from the Any future.
						mapImportSlps.put(futureCompleteImport, completableFutureAny);
						continue;
					}
				}

				futureCompleteImport = dao.fetchImportSlpListAsync(tm,
						getDCName(odataFilterData.get("dataClassificationName")),
						stuName,
						"0");

				mapImportSlps.put(futureCompleteImport, completableFutureAny);
			}

			Set<Map.Entry<CompletableFuture<List<TargetedAirImportSlpDto>>, CompletableFuture<List<TargetedAirImportSlpDto>>>> st = mapImportSlps
					.entrySet();

			// HashMap iteration does not follow the order of trustedMasterServers, so results from
			// different masters come out in hash order.
			for (Map.Entry<CompletableFuture<List<TargetedAirImportSlpDto>>, CompletableFuture<List<TargetedAirImportSlpDto>>> me : st) {
				List<TargetedAirImportSlpDto> importSLPs = null;

				if (null != me.getKey()) {
					LOGGER.debug("Waiting for future object [importSLPs]: "
							+ me.getKey().toString());

					importSLPs = me.getKey().join();

					List<TargetedAirImportSlpDto> anySLPs = null;
					if (null != me.getValue()) {
						LOGGER.debug("Waiting for future object [anySLPs]: "
								+ me.getValue().toString());

						// This future was already joined above, so get returns at once; unlike
						// join, it throws the checked exceptions that this method declares.
						anySLPs = me.getValue().get();
					}
					importSLPs = createImportSLPListWithUniqueAnySLPList(anySLPs, importSLPs);
				}
				else {
					if (null != me.getValue()) {
						// importSLPs is null here, so the merge returns a copy of the Any error
						// list; hasError guaranteed it is not empty.
						importSLPs = createImportSLPListWithUniqueAnySLPList(me.getValue().get(),
								importSLPs);
					}
				}

				if (null != importSLPs && !importSLPs.isEmpty()) {
					targetedAirImportSlpDtoList.addAll(importSLPs);
				}
			}
			return getImportSlpPage(targetedAirImportSlpDtoList, pageRequest);
		}
		case 0: {
			LOGGER.debug("calling dao.fetchImportSlpList with FILTER_EMPTY");

			// Keyed by each master's Any future; the value is that master's classification
			// futures, or an empty list when the Any query reported an error.
			HashMap<CompletableFuture<List<TargetedAirImportSlpDto>>, List<CompletableFuture<List<TargetedAirImportSlpDto>>>> mapImportSlps = new HashMap<CompletableFuture<List<TargetedAirImportSlpDto>>, List<CompletableFuture<List<TargetedAirImportSlpDto>>>>();

			for (String tm : trustedMasterServers) {
				CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = getImportSLPsForAny(tm,
						stuName);

				List<CompletableFuture<List<TargetedAirImportSlpDto>>> listPerMaster = new ArrayList<CompletableFuture<List<TargetedAirImportSlpDto>>>();

				LOGGER.debug("Waiting for future object [completableFutureAny]: " + completableFutureAny.toString());

				// Only the Any query is awaited per master, so classification queries already
				// started for earlier masters overlap with later masters' Any queries.
				List<TargetedAirImportSlpDto> importAny = completableFutureAny.join();

				if (hasError(importAny)) {
					LOGGER.error("Exception caught in ANY FILTER_EMPTY: " + importAny.get(0).getNbuStatusCode());

					mapImportSlps.put(completableFutureAny, listPerMaster);
					continue;
				}

				for (String dc : dataClassification) {
					listPerMaster.add(dao.fetchImportSlpListAsync(tm,
							getDCName(dc),
							stuName,
							"0"));
				}
				mapImportSlps.put(completableFutureAny, listPerMaster);
			}

			Set<Map.Entry<CompletableFuture<List<TargetedAirImportSlpDto>>, List<CompletableFuture<List<TargetedAirImportSlpDto>>>>> st = mapImportSlps
					.entrySet();

			for (Map.Entry<CompletableFuture<List<TargetedAirImportSlpDto>>, List<CompletableFuture<List<TargetedAirImportSlpDto>>>> me : st) {
				List<TargetedAirImportSlpDto> anySLPs = null;

				if (null != me.getKey()) {
					LOGGER.debug("Waiting for future object [anySLPs]: " + me.getKey().toString());

					// Every Any future was joined in the loop above, so this get does not wait.
					anySLPs = me.getKey().get();
				}

				List<CompletableFuture<List<TargetedAirImportSlpDto>>> allDCsFuture = me.getValue();

				List<TargetedAirImportSlpDto> perMaster = new ArrayList<TargetedAirImportSlpDto>();

				for (CompletableFuture<List<TargetedAirImportSlpDto>> future : allDCsFuture) {
					LOGGER.debug("Waiting for future object [future]: " + future.toString());

					List<TargetedAirImportSlpDto> importList = future.join();
					if (null != importList && !importList.isEmpty()) {
						perMaster.addAll(importList);
					}
				}

				// The merge runs per master, so an Any SLP name only removes same-named entries
				// from that master's classification results.
				List<TargetedAirImportSlpDto> importSLPs = createImportSLPListWithUniqueAnySLPList(anySLPs, perMaster);

				if (null != importSLPs && !importSLPs.isEmpty()) {
					targetedAirImportSlpDtoList.addAll(importSLPs);
				}
			}
			return getImportSlpPage(targetedAirImportSlpDtoList, pageRequest);
		}
		default: {
			// Any other operation code reaches here with the accumulator still empty, which gives
			// an empty page as long as the requested offset is 0.
			return getImportSlpPage(targetedAirImportSlpDtoList, pageRequest);
		}
		}
	}

	/**
	 * Get the storage server from the given stu name.
	 * 
	 * @param stuName
	 * @return StorageServerConfig object
	 * @throws EntityNotFoundException if storage server is not found
	 */
	private StorageServerConfig getStorageServerFromStuName(String stuName)
			throws EntityNotFoundException {
		LOGGER.debug("calling getStorageServerFromStuName for: " + stuName);

		// Follows storage unit to disk group, disk group to storage server, and storage server to
		// machine; all join conditions sit in one ON clause, and the name is bound to the
		// positional parameter ?1.
		String query = "SELECT StorageUnitName, e.ServerType, "
				+ " c.DiskGroupName, f.FQMachineName, f.MachinePrimaryName "
				+ " FROM EMM_MAIN.EMM_StorageUnit a"
				+ " JOIN EMM_MAIN.EMM_DiskGroup_StorageUnit  b "
				+ " JOIN EMM_MAIN.EMM_DiskGroup c"
				+ " JOIN EMM_MAIN.EMM_StorageServer_DiskGroup d  "
				+ " JOIN EMM_MAIN.EMM_StorageServer e"
				+ " JOIN EMM_MAIN.EMM_MACHINE f "
				+ " ON a.StorageUnitKey = b.StorageUnitKey"
				+ " AND b.DiskGroupKey = c.DiskGroupKey "
				+ " AND c.DiskGroupKey = d.DiskGroupKey"
				+ " AND d.StorageServerKey = e.StorageServerKey "
				+ " AND e.MachineKey = f.MachineKey "
				+ " WHERE StorageUnitName = ?1";

		try {
			Query stuQuerySTS = entityManagerSTS.createNativeQuery(query,
					StorageServerConfig.class);
			stuQuerySTS.setParameter(1, stuName);

			// getSingleResult throws NoResultException for no row, and NonUniqueResultException
			// for several rows, which the generic catch below logs and rethrows.
			StorageServerConfig storage = (StorageServerConfig) stuQuerySTS.getSingleResult();
			LOGGER.debug("Storage server name: " + storage.getStorageServerName()
					+ ", Primary Name: " + storage.getStorageServerPrimaryName());
			return storage;
		} catch (NoResultException e) {
			LOGGER.error("No STU with name " + stuName + " found.", e);
			throw EntityNotFoundException.throwFor(StorageServerConfig.class, stuName, e);
		} catch (Exception e) {
			LOGGER.error("Failed to fetch Storage Server from STU: [" + stuName + "]. Localized Msg: "
					+ e.getLocalizedMessage(), e);
			// Rethrowing a plain Exception compiles because the try block can only throw unchecked
			// exceptions, so the method needs no extra throws clause.
			throw e;
		}
	}
	
	/**
	 * Get import SLPs for ANY Data classifier.
	 * 
	 * @param trustedMaster
	 * @param stuName
	 * 
	 * @throws InterruptedException for threading issues
	 * @throws ExecutionException for threading issues
	 * 
	 * @returns CompletableFuture<List<TargetedAirImportSlpDto>> returns single CompletableFuture
	 * of type List<TargetedAirImportSlpDto> for the Native SQL executor thread. 
	 */
	private CompletableFuture<List<TargetedAirImportSlpDto>> getImportSLPsForAny(String trustedMaster,
			String stuName) throws InterruptedException, ExecutionException {

		// The literal "Any" is passed directly, without getDCName, and the future is returned
		// unjoined so each caller decides when to block.
		CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = dao.fetchImportSlpListAsync(trustedMaster,
				DC_EXTRA[DC.DC_ANY.ordinal()],
				stuName,
				"0");
		return completableFutureAny;
	}

	/**
	 * Create the final import SLP list with unique ANY import separated.
	 * 
	 * @param anySLPs List<TargetedAirImportSlpDto> of Any DC
	 * @param allSLPs List<TargetedAirImportSlpDto> of all DC
	 * @return List<TargetedAirImportSlpDto> 
	 */
	private List<TargetedAirImportSlpDto> createImportSLPListWithUniqueAnySLPList(List<TargetedAirImportSlpDto> anySLPs,
			List<TargetedAirImportSlpDto> allSLPs) {
		// Example: anySLPs [A] and allSLPs [A, B, C] produce [B, C, A]. Entries not in Any keep
		// their order and come first, and every Any entry is appended at the end.
		if (null != anySLPs && !anySLPs.isEmpty()) {
			Map<String, TargetedAirImportSlpDto> slpMapAny = new HashMap<String, TargetedAirImportSlpDto>();
			List<TargetedAirImportSlpDto> importSLPsWithAny = new ArrayList<TargetedAirImportSlpDto>();

			for (TargetedAirImportSlpDto slp : anySLPs) {
				// SLPs are matched only by target master import SLP name; if two Any entries share
				// a name, both are still appended below.
				slpMapAny.put(slp.getTargetMasterImportSlpName(), slp);
			}

			if (null != allSLPs && !allSLPs.isEmpty()) {
				for (TargetedAirImportSlpDto slpAll : allSLPs) {
					if (!slpMapAny.containsKey(slpAll.getTargetMasterImportSlpName())) {
						importSLPsWithAny.add(slpAll);
					}
				}
			}

			importSLPsWithAny.addAll(anySLPs);
			return importSLPsWithAny;
		}
		// ANY import does not exist, return all SLPs as is
		return allSLPs;
	}

	/**
	 * This includes the DC_EXTRA and dataClassification both.
	 * 
	 * @param dcList
	 * @return List<String>
	 */
	private List<String> getAllDataClassification(List<String> dcList) {
		// Appends to and returns the list it was given, so the caller's list from the DAO is
		// changed in place.
		dcList.addAll(Arrays.asList(DC_EXTRA));
		return dcList;
	}

	/**
	 * convert data classification name "" to *NULL* or keep as is.
	 * 
	 * @param sDC as string
	 * @return String
	 */
	private String getDCName(String sDC) {
		// The input must not be null because trim is called on it; a blank value such as "  " also
		// becomes "*NULL*".
		String returnDC = sDC.trim();
		return true == returnDC.isEmpty() ? "*NULL*" : returnDC;
	}

	/* 
	 * Check the error status in the first element of the ImportSLP List.
	 * If error exist for the query, the first element in the list has non-zero status.
	 */
	private boolean hasError(List<TargetedAirImportSlpDto> importSLP) {
		if (null != importSLP && !importSLP.isEmpty()) {
			// Only the first element is checked, because the DAO reports a query failure through
			// that element's status code.
			if (0 != importSLP.get(0).getNbuStatusCode()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get the page data to return in V4 format
	 * 
	 * @param targetedAirImportSlpDto
	 * @param pageRequest
	 * @return
	 * @throws InvalidInputException
	 */
	private Page<TargetedAirImportSlpDtoV4> getImportSlpPage(
			List<TargetedAirImportSlpDto> targetedAirImportSlpDto, LimitOffsetPageRequest pageRequest)
					throws InvalidInputException {	
		LOGGER.debug("calling getImportSlpPage");
		
		List<TargetedAirImportSlpDto> importSlpFinalList = null;
		List<TargetedAirImportSlpDtoV4> importSlpPageList = new ArrayList<>();
		
		// The casts through a raw List let the DTO list go through the Authorizable-based filter
		// without copying; the allowed elements are cast back to the DTO type.
		@SuppressWarnings("unchecked")
		final List<TargetedAirImportSlpDto> permittedImportSlp = (List<TargetedAirImportSlpDto>) (List) filterByPermission(
				RootNamespaces.VIEW, (List<Authorizable>) (List) targetedAirImportSlpDto);
		
		importSlpFinalList = permittedImportSlp;
		
		int offset, limit;
		try {
			// Offsets above Integer.MAX_VALUE are rejected as invalid input instead of being
			// truncated.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch (ArithmeticException e) {
			throw new InvalidInputException(
					new LocalizableMessage("storage.error.page.MaxPageParams",
							new String[] { Integer.toString(Integer.MAX_VALUE) }));
		}
		limit = pageRequest.getPageSize();
		
		// Offset 0 is always accepted, even for an empty list, while any other offset must be
		// inside the permitted list; for example, offset 10 on 10 entries throws.
		if (offset != 0 && offset >= importSlpFinalList.size()) {
			throw new InvalidInputException(
					new LocalizableMessage("storage.error.page.InvalidPageParams",
							new String[] { Integer.toString(offset) }));
		}
		
		LOGGER.debug("getImportSlpPage - Page Offset: "+offset+" Page Size: "+limit);
		
		// Example: 10 permitted entries, offset 4 and limit 3 map indices 4, 5 and 6; offset 8
		// maps only indices 8 and 9.
		for (int nIndex = offset ; nIndex < importSlpFinalList.size() &&  nIndex < (limit + offset); nIndex++) {
			importSlpPageList.add(importSlpDtoTOImportSlpDtoV4.map(importSlpFinalList.get(nIndex)));			
		}		
		
		LOGGER.debug("Returning list of size :  "+importSlpPageList.size()+ "after filtering out total permitted list of size: "+importSlpFinalList.size());

		// The total passed to the page is the permitted count, not the count before permission
		// filtering.
		return new PageImpl<>(importSlpPageList, pageRequest, importSlpFinalList.size());
	}
	
	private List<Authorizable> filterByPermission(Namespace operationNamespace,
			List<Authorizable> objects) {	

		// Permissions are checked for the given operation (VIEW here) within the storage base
		// namespace, using the caller's current authorization context.
		final AccessControlClient acClient = accessControl
				.getAccessControlClient(StorageConstants.BASE_NAMESPACE);
		
		final List<Authorizable> test = acClient.filterAllowed(
				operationNamespace,
				objects,
				authorizationSubjectManager.getAuthorizationContext());
		
		return test;
	}
}
