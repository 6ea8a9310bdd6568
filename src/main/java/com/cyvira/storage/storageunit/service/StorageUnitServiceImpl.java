/*
 * Reads storage units from the EMM database with native SQL, maps the StorageUnitCompleteDetails
 * rows to StorageUnitDto through the injected mapper, then applies view permissions. The full
 * listing keeps one row per unit name and narrows the result to units the current subject may
 * view. The single-name lookup instead audits the denial and rejects the whole request with
 * UnauthorizedException when access is checked and denied. Query failures become
 * StorageUnitException code 7413, and a name with no row becomes EntityNotFoundException. The four
 * V3 create, update, lookup and paged listing methods throw StorageUnsupportedOperationException.
 */
package com.cyvira.storage.storageunit.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.exception.StorageUnsupportedOperationException;
import com.cyvira.storage.storageunit.domain.StorageUnitCompleteDetails;
import com.cyvira.storage.storageunit.dto.StorageUnitDto;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;
import com.cyvira.storage.storageunit.mapper.Mapper;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Service class for handling the storage unit with minimum details into details.
 */
@Service("storageService")
public class StorageUnitServiceImpl implements IStorageUnitService {

	/**
	 * Converts StorageUnitCompleteDetails query rows into StorageUnitDto, either one object or a
	 * whole list.
	 */
	@Autowired
	private Mapper stuDtoMapper;

	/**
	 * Injected by the persistence container and used only to build the two native SQL queries in
	 * this class.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Passed together with the subject manager to StorageAccessControlHelper, both for the
	 * single-object check and for the list filter.
	 */
	@Autowired
	private AccessControl accessControl;

	/**
	 * Records denied view attempts with code 1850 and the storage unit name.
	 */
	@Autowired
	private StorageAudit audit;


	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager ;

	private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUnitServiceImpl.class);

	@Override
	public List<StorageUnitDto> fetchAll() throws StorageUnitException {

		// Three-argument IFNULL yields its second argument when the first is NULL and the third
		// otherwise, so a unit with no linked disk group, server or machine reports 'Unknown'
		// names and -1 flags, states and capacities. Capacities are summed over the volumes in
		// each group: volumes of 100 total/40 free and 200 total/50 free give TotalCapacity 300,
		// UsedCapacity 210 and FreeCapacity 90. MIN picks one volume name per group, and SSExtCaps
		// carries the server's 'extendedcapabilities' configuration value.
		String query = "SELECT StorageUnitName, "
                              + " IFNULL(f.ServerType, 'Unknown', f.ServerType) ServerType, "
                              + " IFNULL(g.FQMachineName, 'Unknown', g.FQMachineName) ServerName, "
                              + " IFNULL(g.MachinePrimaryName, 'Unknown', g.MachinePrimaryName) MachineName, "
                              + " IFNULL(c.Flags, -1, c.Flags) DiskGroupFlags, "
                              + " IFNULL(c.DiskGroupName, 'Unknown', c.DiskGroupName) DiskPoolName,"
                              + " IFNULL(f.Flags, -1, f.Flags) StorageServerFlags, "
                              + " IFNULL(f.FlagsExt, -1, f.FlagsExt) StorageServerFlagsExt, "
                              + " a.StorageUnitType StorageType, a.StuSubtype StorageSubType, a.StuFlags StuFlags, "
                              + " IFNULL(f.State, -1, f.State) StorageServerState,"
                              + " IFNULL(c.State, -1, c.state) DiskPoolState, "
                              + " IFNULL(SUM(e.TotalPhysicalCapacity), -1, SUM(e.TotalPhysicalCapacity)) TotalCapacity, "
                              + " IFNULL(SUM(e.TotalPhysicalCapacity - e.FreePhysicalSpace), -1, "
                              + " SUM(e.TotalPhysicalCapacity - e.FreePhysicalSpace)) UsedCapacity, "
                              + " IFNULL(SUM(e.FreePhysicalSpace), -1, SUM(e.freePhysicalspace)) FreeCapacity, "
                              + " MIN(IFNULL(e.VolumeName, 'Unknown', e.VolumeName)) VolumeName, "
                              + " h.Value "
                              + " SSExtCaps "
                              + " FROM EMM_MAIN.EMM_StorageUnit a LEFT JOIN EMM_MAIN.EMM_DiskGroup_StorageUnit "
                              + " b "
                              + " LEFT JOIN EMM_MAIN.EMM_DiskGroup c LEFT JOIN EMM_MAIN.EMM_StorageServer_DiskGroup d  "
                              + " LEFT JOIN EMM_MAIN.EMM_DiskVolume e LEFT JOIN EMM_MAIN.EMM_StorageServer f "
                              + " LEFT JOIN EMM_MAIN.EMM_Machine g LEFT JOIN EMM_MAIN.EMM_StorageServer_Configuration h "
                              + " ON a.StorageUnitKey = b.StorageUnitKey AND b.DiskGroupKey = c.DiskGroupKey "
                              + " AND c.DiskGroupKey = d.DiskGroupKey AND d.StorageServerKey = f.StorageServerKey "
                              + " AND c.DiskGroupKey = e.DiskGroupKey "
                              + " AND f.MachineKey = g.MachineKey AND f.StorageServerKey = h.StorageServerKey "
                              + " AND h.Name = 'extendedcapabilities' "
                              + " GROUP BY StorageUnitName, IFNULL(f.ServerType, 'Unknown', f.ServerType) , "
                              + " IFNULL(g.FQMachineName, 'Unknown', g.FQMachineName) , "
                              + " IFNULL(g.MachinePrimaryName, 'Unknown', g.MachinePrimaryName) , "
                              + " IFNULL(c.Flags, -1, c.Flags) , "
                              + " IFNULL(f.Flags, -1, f.Flags) , "
                              + " IFNULL(f.FlagsExt, -1, f.FlagsExt) , a.StorageUnitType , a.StuSubtype, a.StuFlags, "
                              + " f.State, c.State , c. DiskGroupName, h.Value";

		// Stays null only if the query throws, and the catch then rethrows, so the mapping below
		// works on the query's list.
		List<StorageUnitCompleteDetails> stuList = null;

		try {
			// Passing StorageUnitCompleteDetails makes JPA map each row onto that entity type by
			// column alias, so the aliases in the query must match its mapping.
			Query stuQuery = entityManager.createNativeQuery(query, StorageUnitCompleteDetails.class);
			stuList = stuQuery.getResultList();
		} catch (Exception e) {
			LOGGER.error("Failed to execute query" + e.getMessage());
			// Any failure while building or running the query is logged and reported as
			// StorageUnitException with code 7413 and a message key.
			throw new StorageUnitException(7413, "storage.error.storageunit.FailedToGetStorageUnit");
		}

		// Each result row is mapped to a StorageUnitDto; the join can produce several rows for one
		// storage unit when its other grouped values differ.
		List<StorageUnitDto> outputList = stuDtoMapper.convertClassTypeList(stuList, StorageUnitDto.class);
		// In some cases there is duplication present so here I am removing the duplicates.
		// Remove duplicates based on StUName.
		outputList = new ArrayList<>(outputList.stream()
				.collect(Collectors.toMap(StorageUnitDto::getName, item -> item, (v1, v2) -> v1, LinkedHashMap::new))
				.values());

		// The raw-type double cast lets the DTO list pass as Authorizable; units the subject may
		// not view are left out of the result, so the call does not fail on them.
		List<? extends Authorizable> permittedStus = filterByPermission(RootNamespaces.VIEW, (List<Authorizable>) (List) outputList);

		// This cast is unchecked because of erasure, so an element that is not a StorageUnitDto
		// would fail with ClassCastException only when a caller reads it.
		return (List<StorageUnitDto>) permittedStus;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.cyvira.storage.storageunit.service.IStorageUnitService#
	 * getStuByName(java.lang.String, boolean)
	 */
	@Override
	public StorageUnitDto getStuByName(String stuName, boolean checkAccess) throws EntityNotFoundException, StorageUnitException {

		// Same query as fetchAll, narrowed by WHERE StorageUnitName = ?, except that FreeCapacity
		// applies IFNULL to each volume before summing: a unit with no volume gets -1, and each
		// volume with NULL free space adds -1 to the sum.
		String query = "SELECT StorageUnitName, "
	  + " IFNULL(f.ServerType, 'Unknown', f.ServerType) ServerType, "
      + " IFNULL(g.FQMachineName, 'Unknown', g.FQMachineName) ServerName, "
	  + " IFNULL(g.MachinePrimaryName, 'Unknown', g.MachinePrimaryName) MachineName, "
          + " IFNULL(c.Flags, -1, c.Flags) DiskGroupFlags, "
		  + " IFNULL(c.DiskGroupName, 'Unknown', c.DiskGroupName) DiskPoolName,"
	  + " IFNULL(f.Flags, -1, f.Flags) StorageServerFlags, "
	  + " IFNULL(f.FlagsExt, -1, f.FlagsExt) StorageServerFlagsExt, "
      + " a.StorageUnitType StorageType, a.StuSubtype StorageSubType, a.StuFlags StuFlags,"
	  + " IFNULL(f.State, -1, f.State) StorageServerState, IFNULL(c.State, -1, c.state) DiskPoolState, "
	  + " IFNULL(SUM(e.TotalPhysicalCapacity), -1, SUM(e.TotalPhysicalCapacity)) TotalCapacity, "
	  + " IFNULL(SUM(e.TotalPhysicalCapacity - e.FreePhysicalSpace), -1, "
	  + " SUM(e.TotalPhysicalCapacity - e.FreePhysicalSpace)) UsedCapacity, "
	  + " SUM(IFNULL(e.FreePhysicalSpace, -1, e.freePhysicalspace)) FreeCapacity, "
	  + " MIN(IFNULL(e.VolumeName, 'Unknown', e.VolumeName)) VolumeName, "
	  + " h.Value "
	  + " SSExtCaps "
	  + " FROM EMM_MAIN.EMM_StorageUnit a LEFT JOIN EMM_MAIN.EMM_DiskGroup_StorageUnit "
	  + " b "
	  + " LEFT JOIN EMM_MAIN.EMM_DiskGroup c LEFT JOIN EMM_MAIN.EMM_StorageServer_DiskGroup d  "
	  + " LEFT JOIN EMM_MAIN.EMM_DiskVolume e LEFT JOIN EMM_MAIN.EMM_StorageServer f "
	  + " LEFT JOIN EMM_MAIN.EMM_Machine g LEFT JOIN EMM_MAIN.EMM_StorageServer_Configuration h "
	  + " ON a.StorageUnitKey = b.StorageUnitKey AND b.DiskGroupKey = c.DiskGroupKey "
	  + " AND c.DiskGroupKey = d.DiskGroupKey AND d.StorageServerKey = f.StorageServerKey "
	  + " AND c.DiskGroupKey = e.DiskGroupKey "
	  + " AND f.MachineKey = g.MachineKey AND f.StorageServerKey = h.StorageServerKey "
	  + " AND h.Name = 'extendedcapabilities' "
	  + " WHERE StorageUnitName = ? "
	  + " GROUP BY StorageUnitName, IFNULL(f.ServerType, 'Unknown', f.ServerType) , "
      + " IFNULL(g.FQMachineName, 'Unknown', g.FQMachineName) , "
	  + " IFNULL(g.MachinePrimaryName, 'Unknown', g.MachinePrimaryName) , "
          + " IFNULL(c.Flags, -1, c.Flags) , "
	  + " IFNULL(f.Flags, -1, f.Flags) , "
	  + " IFNULL(f.FlagsExt, -1, f.FlagsExt) , a.StorageUnitType , a.StuSubtype, a.StuFlags, "
	  + " f.State, c.State, c. DiskGroupName, h.Value";

		// Assigned only inside the try; both catches rethrow, so it is set by the time the
		// permission check runs.
		StorageUnitDto stuDto = null;

		try {
			Query stuQuery = entityManager.createNativeQuery(query, StorageUnitCompleteDetails.class);
			// Binds the name as positional parameter 1, so it is sent as a value and is not
			// spliced into the SQL text.
			stuQuery.setParameter(1, stuName);
			// getSingleResult fails when grouping yields more than one row for the name, for
			// example differing grouped values; that case falls into the generic catch and becomes
			// error 7413, not a not-found error.
			StorageUnitCompleteDetails stu = (StorageUnitCompleteDetails) stuQuery.getSingleResult();
			stuDto = stuDtoMapper.convertClassType(stu, StorageUnitDto.class);
		} catch (NoResultException e) {
			LOGGER.error("No STU with name " + stuName + " found.", e);
			// A name with no row is reported as not found for that name, with the cause kept,
			// rather than as the generic query failure below.
			throw EntityNotFoundException.throwFor(StorageUnitCompleteDetails.class, stuName, e);
		} catch (Exception e) {
			LOGGER.error("Failed to execute  Query " + e.getMessage());
			// Unlike fetchAll, this keeps the original exception as the cause.
			throw new StorageUnitException(7413, "storage.error.storageunit.FailedToGetStorageUnit", e);
		}
		// The check runs on the mapped DTO after the query, so a denied subject still triggers the
		// lookup; 'fetchAll' is only the label written to the debug log on denial.
		validateObjectPermission(RootNamespaces.VIEW, stuDto, "fetchAll",checkAccess);

		return stuDto;
	}

	@Override
	public StorageUnitDtoV3 createStorageUnit(StorageUnitDtoV3 stuDtoV3)
            throws EntityNotFoundException, InvalidRequestException, InvalidStorageParameterException,
            StorageUnitException, ConflictingResourceException {
		// Each V3 method in this class, including this one, throws
		// StorageUnsupportedOperationException with code 7416 without reading its arguments.
		throw new StorageUnsupportedOperationException(7416);
	}

	@Override
	public int updateStorageUnit(StorageUnitDtoV3 stuDtoV3, String sReason, String version)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException {
		throw new StorageUnsupportedOperationException(7416);
	}

	@Override
	public StorageUnitDtoV3 getStuByNameV3(String sName, Set<String> includes, String version, boolean checkAccess)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException{
		throw new StorageUnsupportedOperationException(7416);
	}

	@Override
	public Page<StorageUnitDtoV3> fetchAllV3(String filter, LimitOffsetPageRequest pageRequest,
            Set<String> givenIncludes, String version) throws StorageUnitException, InvalidInputException{
		// The paged listing is unsupported as well, so the filter and page request are never
		// parsed.
		throw new StorageUnsupportedOperationException(7416);
	}

	@Override
	public void deleteStorageUnit(String storageUnitName)
            throws NBException, NBException, NBDaoException, IOException, EntityNotFoundException, ConflictingResourceException, com.cyvira.configclient.exception.NBException {

	}

	/**
	 * This method validates the permission on object with a requested namespace
	 * and throws when access is checked and denied.
	 *
	 * @param operationNamespace
	 * @param object
	 * @param functionName
	 * @param checkAccess
	 */
	private void validateObjectPermission(Namespace operationNamespace, Authorizable object, String functionName, boolean checkAccess) {

		// check access
		boolean isAuthorized;

		// With checkAccess false the method returns without consulting access control or writing
		// an audit record.
		if (checkAccess) {
			isAuthorized = StorageAccessControlHelper.checkStorageEntityAccess(accessControl, object, authorizationSubjectManager, operationNamespace);
			if (!isAuthorized) {
				LOGGER.debug("Authoriztion failed for "+functionName);
				// Auditing comes before the throw, so the denial is recorded even though the
				// caller sees only the exception.
				auditUnauthorizedAccessStorageUnit(operationNamespace,object);
				throw new UnauthorizedException("storage.error.AuthorizationFailed");
			}
		}

	}

	/**
	 * Only VIEW denials are audited; other namespaces return without a record. The cast requires
	 * the object to be a StorageUnitDto, which holds for getStuByName, the only path in this class
	 * that reaches here.
	 */
	private void auditUnauthorizedAccessStorageUnit(Namespace operation, Authorizable object) {
		if (operation == RootNamespaces.VIEW) {
			audit.audit(Integer.valueOf(1850), ((StorageUnitDto)object).getName());
		}
	}

	/**
	 * This method fetched all the desired storage objects from the given object
	 * list.
	 *
	 * @param operationNamespace
	 * @param objects
	 * @return List<Authorizable>
	 */
	private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects) {
		// Delegates list filtering to StorageAccessControlHelper with the injected access control
		// and subject manager, and fetchAll returns exactly what it yields.
		return StorageAccessControlHelper.filterStorageEntityListByAccess(accessControl, objects,
				authorizationSubjectManager, operationNamespace);
	}
}
