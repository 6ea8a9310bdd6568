/*
 * Lists the import storage lifecycle policies that trusted master servers offer for a named
 * storage unit, optionally narrowed by an OData filter on target master server and data
 * classification. A request first checks that the unit is replication-source capable, loads the
 * known classifications and trusted masters, and checks the filter values against them. It then
 * picks one of four fetch branches, issuing asynchronous DAO calls per master and per
 * classification. Each policy list fetched with classification "Any" is merged with its matching
 * per-classification results so that each name appears once. Every result passes through an
 * access-control filter for the VIEW operation before it is returned.
 */
package com.cyvira.storage.storageunit.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.exception.service.InvalidInputException;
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
import com.cyvira.storage.storageunit.util.ODFilterRepTargets;
import com.cyvira.storage.util.StorageConstants;
import com.cyvira.storageclient.exception.EntityNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import org.springframework.context.MessageSource;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "tairService"; every data call goes through the DAO or the native
 * storage-server query, and all results are filtered by the caller's permissions.
 */
@Service(value = "tairService")
public class TargetedAirImportSlpServiceImpl implements TargetedAirImportSlpService {

   /** Entity Manager instance of EMM */
    @PersistenceContext
    private EntityManager entityManagerSTS;
    /**
     * Injected dao object of DAO Impl
     **/

    @Autowired
    private TargetedAirImportSlpDao dao;

    /**
     * Used only to load the storage unit and read whether it can act as a replication source.
     */
    @Autowired
    @Qualifier("storageService")
    private  StorageUnitServiceImpl stuService;

    @Autowired
    private MessageSource messageSource;

    /**
     * Together with the subject manager below, supplies the client and authorization context that
     * filterByPermission needs.
     */
    @Autowired
    private AccessControl accessControl;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * The ordinal of each constant indexes DC_EXTRA, so the order of these constants and of that
     * array must stay aligned.
     */
    private enum DC {
        DC_ANY,
        DC_NONE
    };

    /**
     * Extra classifications added to the DAO list: index 0 is "Any" and index 1 is the empty
     * classification, which getDCName turns into "*NULL*".
     */
    private static final String[] DC_EXTRA = {"Any", ""};

    private static final ILogger LOGGER = LoggerFactory.getLogger(TargetedAirImportSlpServiceImpl.class);
    /**
     * Returns an empty list early when the unit is not replication-source capable, or when a
     * filtered classification or master is unknown. Otherwise the branch chosen by
     * getImportOperation decides which masters and classifications are queried. Futures are joined
     * inside this method, so it blocks until every DAO call it started has finished.
     */
    @Override
    public List<TargetedAirImportSlpDto> fetchImportSlp(String filter, String stuName) 
                                                        throws InterruptedException, ExecutionException, 
                                                               InvalidParameterException, StorageUnitException, 
                                                               FilterFormatException, EntityNotFoundException {

        LOGGER.debug("calling TargetedAirImportSlpService::fetchImportSlp with stuName: " + stuName + " Filter: " + filter);

        List<TargetedAirImportSlpDto> targetedAirImportSlpDtoList = new ArrayList<>();
        // Loads the storage unit first; a unit that cannot be a replication source cannot have
        // import policies, so no further lookups are made.
        StorageUnitDto stuDto = stuService.getStuByName(stuName, false);
        if (!stuDto.getReplicationSourceCapable()) {
            return Collections.emptyList();
        }
        // The list holds the DAO classifications followed by "Any" and "", so the empty-filter
        // branch also queries those two values per master.
        List<String> dataClassification=  getAllDataClassification(dao.fetchDataClassificationList());
        // This lookup also ends the request with EntityNotFoundException when no storage server
        // joins to the named unit.
        StorageServerConfig storage = getStorageServerFromStuName(stuName);

        LOGGER.debug("Storage Server is of type: " + storage.getStorageServerType() + ", storage name: " + 
                    storage.getStorageServerName() +  ", storage primary name: "  + storage.getStorageServerPrimaryName());
        
        List<String> trustedMasterServers = dao.fetchTrustedMasterServerList();

        ODFilterRepTargets odFilterRepTargets = new ODFilterRepTargets();
        Map<String,String> odataFilterData = odFilterRepTargets.odataToMap(filter);

        // The classification is matched case-insensitively and then replaced by the stored
        // spelling; for example a filter value "any" becomes "Any", which the later
        // compareToIgnoreCase checks against DC_EXTRA rely on.
        if(odataFilterData.containsKey("data-classification")) {
            String dataClass = odataFilterData.get("data-classification");
            boolean bFound = false;

            for(String dc : dataClassification) {
                if(0 == dc.compareToIgnoreCase(dataClass)) {
                    odataFilterData.put("data-classification", dc);
                    bFound = true;
                    break;
                }

            }
            if(!bFound) {
                LOGGER.error("Data Classification sent in query does not exist: "+ dataClass);
                return Collections.emptyList();
            }
        }

        // The target master must appear in the trusted list exactly, since List.contains is
        // case-sensitive.
        if(odataFilterData.containsKey("target-master-server") && 
           !( trustedMasterServers.contains(odataFilterData.get("target-master-server")))){
                LOGGER.error("Targeted Master Server sent in query does not exist: "+ odataFilterData.get("target-master-server"));
                return Collections.emptyList();
           }

        switch(ODFilterRepTargets.getImportOperation(odataFilterData, "3.0")) { 
            // Used when neither filter key is present: every trusted master is queried for "Any"
            // and for each classification.
            case 0: {
                LOGGER.debug("calling dao.fetchImportSlpList with FILTER_EMPTY");
                HashMap<CompletableFuture<List<TargetedAirImportSlpDto>>, List<CompletableFuture<List<TargetedAirImportSlpDto>>>> mapImportSlps = new HashMap<>();

                for(String tm : trustedMasterServers) {
                    //For each master, make 1 call to get all import SLPs with ANY as data classification
                    //and one more call per data classification
                    CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = getImportSLPsForAny(tm, stuName);
                    List<CompletableFuture<List<TargetedAirImportSlpDto>>> listPerMaster = new ArrayList<>();
                    LOGGER.debug("Waiting for future object [completableFutureAny]: " + completableFutureAny.toString());
                    // The "Any" call is joined before the per-classification calls for the same
                    // master start, so a master whose "Any" call fails costs no further calls.
                    List<TargetedAirImportSlpDto> importAny = completableFutureAny.join();
                    //skip the per data classification calls on error
                    if(hasError(importAny)) {
                        LOGGER.error("Exception caught in ANY FILTER_EMPTY: " + importAny.get(0).getNbuStatusCode());
                        // A failed master keeps its "Any" future with an empty list, so its error
                        // entry still reaches the merge below and the result.
                        mapImportSlps.put(completableFutureAny, listPerMaster);
                        continue;
                    }

                    for(String dc : dataClassification) {
                        // These futures are not joined here, so the per-classification calls of
                        // all masters can run while the loop moves on.
                        listPerMaster.add(dao.fetchImportSlpListAsync(tm, getDCName(dc), stuName, "0"));
                    }
                    mapImportSlps.put(completableFutureAny, listPerMaster);
                }

                Set<Map.Entry<CompletableFuture<List<TargetedAirImportSlpDto>>,List<CompletableFuture<List<TargetedAirImportSlpDto>>>>> st = mapImportSlps.entrySet();
                // Map entries are visited in HashMap order, so the order of masters in the result
                // does not follow the trusted-master list.
                for(Map.Entry<CompletableFuture<List<TargetedAirImportSlpDto>>,List<CompletableFuture<List<TargetedAirImportSlpDto>>>> me: st ) {
                    List<TargetedAirImportSlpDto> anySLPs  = null;
                    if( null != me.getKey()) {
                        LOGGER.debug("Waiting for future object [anySLPs]: " + me.getKey().toString());
                        // The key future was already joined above, so get returns at once; it is
                        // only declared to throw the checked exceptions.
                        anySLPs = me.getKey().get();
                    }
                    List<CompletableFuture<List<TargetedAirImportSlpDto>>> allDCsFuture = me.getValue();
                    List<TargetedAirImportSlpDto> perMaster = new ArrayList<>();
                    for(CompletableFuture<List<TargetedAirImportSlpDto>> future : allDCsFuture) {
                        LOGGER.debug("Waiting for future object [future]: " + future.toString());
                        List<TargetedAirImportSlpDto> importList = future.join();
                        if(null == importList || importList.isEmpty()) {
                            continue;
                        }
                        perMaster.addAll(importList);
                    }
                    //merge the Any SLPs of this master with its per data classification SLPs
                    List<TargetedAirImportSlpDto> importSLPs = createImportSLPListWithUniqueAnySLPList(anySLPs, perMaster);
                    if(null == importSLPs || importSLPs.isEmpty()){
                        continue;
                    }
                    targetedAirImportSlpDtoList.addAll(importSLPs);
                }
                List<? extends Authorizable>  permittedImportSlp = filterByPermission(RootNamespaces.VIEW,(List<Authorizable>)(List<?>) targetedAirImportSlpDtoList);
                return (List<TargetedAirImportSlpDto>) permittedImportSlp ;
            }
            case 1:{
                // This branch uses only the target-master-server filter value: one "Any" call plus
                // one call per classification on that master.
                LOGGER.debug("calling dao.fetchImportSlpList with FILTER_TM");
                List<TargetedAirImportSlpDto> anySLPs  = null;
                CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = getImportSLPsForAny(odataFilterData.get("target-master-server"), stuName);
                LOGGER.debug("Waiting for future object [completableFutureAny]: " + completableFutureAny.toString());
                anySLPs = completableFutureAny.join();
                //skip the per data classification calls on error
                if(hasError(anySLPs)) {
                    LOGGER.error("Exception caught in ANY FILTER_TM: " + anySLPs.get(0).getNbuStatusCode());
                     List<? extends Authorizable>  permittedImportSlp = filterByPermission(RootNamespaces.VIEW,(List<Authorizable>)(List<?>) anySLPs);
                    return (List<TargetedAirImportSlpDto>) permittedImportSlp ;
                }
                 List<CompletableFuture<List<TargetedAirImportSlpDto>>> futureComplete = new ArrayList<>();
                // All classification calls are started before any is joined, so they can run at
                // the same time.
                for(String dc : dataClassification) {
                    futureComplete.add(dao.fetchImportSlpListAsync(odataFilterData.get("target-master-server"), getDCName(dc), stuName, "0"));
                }
                for(CompletableFuture<List<TargetedAirImportSlpDto>> future :futureComplete) {
                    LOGGER.debug("Waiting for future object [importSLPs]: " + future.toString());
                    List<TargetedAirImportSlpDto> importSLPs = future.join();
                    if(null == importSLPs || importSLPs.isEmpty()){
                        continue;
                    }
                    targetedAirImportSlpDtoList.addAll(importSLPs);
                }
                List<TargetedAirImportSlpDto> importUniqueSlp = createImportSLPListWithUniqueAnySLPList(anySLPs, targetedAirImportSlpDtoList);
                List<? extends Authorizable>  permittedImportSlp = filterByPermission(RootNamespaces.VIEW,(List<Authorizable>)(List<?>)importUniqueSlp);
                return (List<TargetedAirImportSlpDto>) permittedImportSlp ;
            }
            case 2: {
                // This branch reads only the data-classification filter value and queries that
                // classification on every trusted master.
                LOGGER.debug("calling dao.fetchImportSlpList with FILTER_DC");
                HashMap<CompletableFuture<List<TargetedAirImportSlpDto>> , CompletableFuture<List<TargetedAirImportSlpDto>>> mapImportSlps = new HashMap<>();
                // Empty TM 
                for(String tm: trustedMasterServers ) {
                    CompletableFuture<List<TargetedAirImportSlpDto>> futureCompleteImport =  null;
                    CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = null;
                    // When the filter classification is "Any" itself, no separate "Any" call is
                    // made and the value future stays null, so the merge returns the
                    // classification list unchanged.
                    if(0 != DC_EXTRA[DC.DC_ANY.ordinal()].compareToIgnoreCase(odataFilterData.get("data-classification"))) {
                        completableFutureAny = getImportSLPsForAny(tm, stuName);
                        LOGGER.debug("Waiting for future object [completableFutureAny]: for data classification filter" + completableFutureAny.toString());
                        List<TargetedAirImportSlpDto> importSlp = completableFutureAny.join();
                        //skip the data classification call on error
                        if(hasError(importSlp)) {
                            LOGGER.error("Exception caught in ANY FILTER_DC: " + importSlp.get(0).getNbuStatusCode());
                            // On error the map key is null and the value holds the failed "Any"
                            // future; the else-if branch below returns that error list as this
                            // entry's result.
                            mapImportSlps.put(futureCompleteImport, completableFutureAny);
                            continue;
                        }
                    }
                    // The classification future is the map key and its "Any" future the value, so
                    // the merge below can pair them.
                    futureCompleteImport = dao.fetchImportSlpListAsync(tm, getDCName(odataFilterData.get("data-classification")), stuName, "0");
                    mapImportSlps.put(futureCompleteImport,completableFutureAny);
                }

                Set<Map.Entry<CompletableFuture<List<TargetedAirImportSlpDto>>,CompletableFuture<List<TargetedAirImportSlpDto>>>> st = mapImportSlps.entrySet();
                for(Map.Entry<CompletableFuture<List<TargetedAirImportSlpDto>>,CompletableFuture<List<TargetedAirImportSlpDto>>> me: st ) {
                    List<TargetedAirImportSlpDto> importSLPs = null;
                    if(null != me.getKey()){
                        LOGGER.debug("Waiting for future object [importSLPs]: " + me.getKey().toString());
                        importSLPs = me.getKey().join();
                        List<TargetedAirImportSlpDto> anySLPs = null;
                        if(null != me.getValue()) {
                            LOGGER.debug("Waiting for future object [anySLPs]: " + me.getValue().toString());
                            anySLPs = me.getValue().get();
                        }
                        importSLPs = createImportSLPListWithUniqueAnySLPList(anySLPs, importSLPs);
                    } else if(null != me.getValue()) {
                        // With a null import list the merge returns the "Any" list as it is, which
                        // on this path is the error list returned by the DAO.
                        importSLPs = createImportSLPListWithUniqueAnySLPList(me.getValue().get(), importSLPs);
                    }
                    if(null == importSLPs || importSLPs.isEmpty()){
                        continue;
                    }
                    targetedAirImportSlpDtoList.addAll(importSLPs);
                }
                List<? extends Authorizable>  permittedImportSlp = filterByPermission(RootNamespaces.VIEW,(List<Authorizable>)(List<?>) targetedAirImportSlpDtoList);
                return (List<TargetedAirImportSlpDto>) permittedImportSlp;
            }
            case 3: {
                // This branch reads both filter values and issues at most two calls: "Any" then
                // the filtered classification, on the filtered master.
                LOGGER.debug("calling dao.fetchImportSlpList with FILTER_ALL");
                List<TargetedAirImportSlpDto> importSLPs = null;
                List<TargetedAirImportSlpDto> anySLPs = null;
                CompletableFuture<List<TargetedAirImportSlpDto>> completableFutureAny = null;
                if(0 != DC_EXTRA[DC.DC_ANY.ordinal()].compareToIgnoreCase(odataFilterData.get("data-classification"))) {
                    //first get the SLPs with Any as data classification
                    //if "Any" passed, skip this call
                    completableFutureAny = getImportSLPsForAny(odataFilterData.get("target-master-server"), stuName);
                    LOGGER.debug("Waiting for future object [completableFutureAny]: " + completableFutureAny.toString());
                    anySLPs = completableFutureAny.join();

                    if(hasError(anySLPs)) {
                        LOGGER.error("Exception caught in ANY FILTER_ALL: " + anySLPs.get(0).getNbuStatusCode());
                        List<? extends Authorizable>  permittedImportSlp = filterByPermission(RootNamespaces.VIEW,(List<Authorizable>)(List<?>) anySLPs);
                        return (List<TargetedAirImportSlpDto>) permittedImportSlp;
                    }
                }
                // getDCName trims the classification and sends "*NULL*" when it is blank, as for
                // the "" entry of DC_EXTRA.
                CompletableFuture<List<TargetedAirImportSlpDto>> completableFuture1 = dao.fetchImportSlpListAsync(odataFilterData.get("target-master-server"), getDCName(odataFilterData.get("data-classification")), stuName, "0");
                importSLPs = completableFuture1.join();

                List<TargetedAirImportSlpDto> importUniqueSlps = createImportSLPListWithUniqueAnySLPList(anySLPs, importSLPs);
                List<? extends Authorizable>  permittedImportSlp = filterByPermission(RootNamespaces.VIEW,(List<Authorizable>)(List<?>) importUniqueSlps);
                return (List<TargetedAirImportSlpDto>) permittedImportSlp;
            }
            default: { 
                // Reached only for an operation code other than 0 to 3; the list is still empty
                // here, so the result is an empty filtered list.
                List<? extends Authorizable>  permittedImportSlp = filterByPermission(RootNamespaces.VIEW,(List<Authorizable>)(List<?>) targetedAirImportSlpDtoList);
                return (List<TargetedAirImportSlpDto>) permittedImportSlp ;
            } 
        } 
    }
    
   /**
    * Always throws StorageUnsupportedOperationException, so the paged variant of the fetch is not
    * served by this implementation.
    */
   @Override
   public Page<TargetedAirImportSlpDtoV4> fetchImportSlpV4(String filter, String stuName, LimitOffsetPageRequest pageRequest) 
                                                        throws InterruptedException, ExecutionException, 
                                                              StorageUnitException, FilterFormatException, EntityNotFoundException, InvalidInputException  {
       throw new StorageUnsupportedOperationException(7416);
   }

    /**
     * Runs a native query joining storage unit, disk group, storage server and machine tables, and
     * maps the single row to StorageServerConfig. No row becomes EntityNotFoundException. Any
     * other failure, such as more than one row, is logged and rethrown unchanged.
     */
    private StorageServerConfig getStorageServerFromStuName(String stuName) throws EntityNotFoundException 
    {
        LOGGER.debug("calling getStorageServerFromStuName for: " + stuName);

        String query = "SELECT StorageUnitName, e.ServerType,  c.DiskGroupName, f.FQMachineName, f.MachinePrimaryName  " +
                       "FROM EMM_MAIN.EMM_StorageUnit a " +
                       "JOIN EMM_MAIN.EMM_DiskGroup_StorageUnit  b " +
                       " JOIN EMM_MAIN.EMM_DiskGroup c " +
                       "JOIN EMM_MAIN.EMM_StorageServer_DiskGroup d   " +
                       "JOIN EMM_MAIN.EMM_StorageServer e " +
                       "JOIN EMM_MAIN.EMM_MACHINE f  " +
                       "ON a.StorageUnitKey = b.StorageUnitKey AND b.DiskGroupKey = c.DiskGroupKey  " +
                       "AND c.DiskGroupKey = d.DiskGroupKey AND d.StorageServerKey = e.StorageServerKey  " +
                       "AND e.MachineKey = f.MachineKey  " +
                       "WHERE StorageUnitName = ?1";
        
        try{
        Query stuQuerySTS = this.entityManagerSTS.createNativeQuery(query,StorageServerConfig.class);
        // The unit name is bound to the positional parameter ?1 rather than concatenated into the
        // SQL text.
        stuQuerySTS.setParameter(1, stuName);
        StorageServerConfig storage = (StorageServerConfig) stuQuerySTS.getSingleResult();
        LOGGER.debug("Storage server name: " + storage.getStorageServerName() + ", Primary Name: " + storage.getStorageServerPrimaryName());
        return storage;
        }
        catch(NoResultException e){
            LOGGER.error("No STU with name " + stuName + " found." , e);
            throw EntityNotFoundException.throwFor(StorageServerConfig.class, stuName, e);
        }
        catch (Exception e) {
            LOGGER.error("Failed to fetch Storage Server from STU: [" + stuName + "]. Localized Msg: " + e.getLocalizedMessage() , e);
            // Rethrowing the caught Exception compiles without a throws clause, because the try
            // block can only throw unchecked exceptions.
            throw e;
        }

    }

    /**
     * Starts the DAO fetch for the given master with classification "Any"; callers join the future
     * themselves.
     */
    private CompletableFuture<List<TargetedAirImportSlpDto>> getImportSLPsForAny(String trustedMaster, String stuName) 
                                                               throws InterruptedException, ExecutionException {

        return dao.fetchImportSlpListAsync(trustedMaster, DC_EXTRA[DC.DC_ANY.ordinal()], stuName, "0");
    }
    
    /**
     * Merges two policy lists by target master import policy name, keeping the "Any" entry when
     * both lists hold the same name. For example anySLPs [A, B] and allSLPs [B, C] give [C, A, B].
     * Entries of allSLPs come first, then every "Any" entry. When anySLPs is null or empty,
     * allSLPs is returned as it is, which may itself be null.
     */
    private List<TargetedAirImportSlpDto> createImportSLPListWithUniqueAnySLPList(List<TargetedAirImportSlpDto> anySLPs,
                                                                                  List<TargetedAirImportSlpDto> allSLPs) {

        if(null == anySLPs || anySLPs.isEmpty()){
            return allSLPs;
        }              
        Map<String, TargetedAirImportSlpDto> slpMapAny = new HashMap<>();
        List<TargetedAirImportSlpDto> importSLPsWithAny = new ArrayList<>();
        for(TargetedAirImportSlpDto slp : anySLPs) {
            // Names repeated within anySLPs keep only the last entry in the map, but every "Any"
            // entry is still appended below.
            slpMapAny.put(slp.getTargetMasterImportSlpName(), slp);
        }
        if(null != allSLPs && !allSLPs.isEmpty()) {
            for(TargetedAirImportSlpDto slpAll : allSLPs) {
                if(! slpMapAny.containsKey(slpAll.getTargetMasterImportSlpName())) {
                    importSLPsWithAny.add(slpAll);
                }
            }
        }
        importSLPsWithAny.addAll(anySLPs);

        return importSLPsWithAny;
    }

    /**
     * Appends DC_EXTRA to the list it is given and returns that same list, so the list returned by
     * the DAO must be modifiable.
     */
    private List<String> getAllDataClassification(List<String> dcList) 
    {
        dcList.addAll(Arrays.asList(DC_EXTRA));
        return dcList;
    }

    /**
     * For example " Gold " becomes "Gold", while "" or "  " becomes "*NULL*".
     */
    private String getDCName (String sDC) {
        String returnDC = sDC.trim();
        return true == returnDC.isEmpty()?"*NULL*":returnDC ;
    }

    /**
     * A null or empty list counts as no error, so only a non-empty list whose first entry has a
     * non-zero status code counts as an error.
     */
    private boolean hasError(List<TargetedAirImportSlpDto> importSLP) 
    {
        if( null == importSLP || importSLP.isEmpty() ) {
            return false;
        }
        //if entry present but no error
        //or
        //entry is present and error is present
       if(0 == importSLP.get(0).getNbuStatusCode()){
            return false;
        }
        return true;
    }
     /**
     * Method to filter the list of Authorizable objects to those the logged in user is allowed
     * to access for the given operation.
     */
   private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects) {
        // Builds the client for the storage base namespace; the operation namespace passed in,
        // VIEW in this class, selects which permission is checked.
        AccessControlClient acClient = accessControl.getAccessControlClient(StorageConstants.BASE_NAMESPACE);

        // Callers pass DTO lists through an unchecked double cast and cast the result back, which
        // relies on filterAllowed returning the same DTO objects.
        List<Authorizable> test = acClient.filterAllowed(operationNamespace, objects,
                authorizationSubjectManager.getAuthorizationContext());

        return test;
    }

}
