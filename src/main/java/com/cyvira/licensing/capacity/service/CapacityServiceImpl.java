/*
 * Turns capacity and trend records loaded through JSONFileReader into JSON:API collection
 * documents. Capacity requests group charged sizes by master, then by client, then by backup row,
 * and sum them upward. Trend requests group per-timestamp consumption by master or by policy type,
 * then reshape the result through optional filters applied in a fixed order. Paged entry points
 * validate the offset with PaginationUtils, throw EmptyResultDataAccessException on an empty
 * result, paginate, and record an audit event last. Trend meta passes from getMetaForTrend to
 * getTrendConsumptionDefault through a ThreadLocal, and policy-type requests share
 * totalPoliciesCount and monthlyWiseTimeStamps on the bean instance.
 */
package com.cyvira.licensing.capacity.service;

import com.github.jasminb.jsonapi.SerializationSettings;
import com.cyvira.licensing.audit.LicensingAudit;
import com.cyvira.licensing.capacity.beans.ClientDetails;
import com.cyvira.licensing.capacity.beans.ClientPolicyDetails;
import com.cyvira.licensing.capacity.beans.MasterTrendDetail;
import com.cyvira.licensing.capacity.beans.PolicyDetails;
import com.cyvira.licensing.capacity.beans.PolicyType;
import com.cyvira.licensing.capacity.beans.PolicyTypeTrendDataDetails;
import com.cyvira.licensing.capacity.controller.CapacityController;
import com.cyvira.licensing.capacity.dto.CapacityClientDTO;
import com.cyvira.licensing.capacity.dto.MasterServerDetailsDTO;
import com.cyvira.licensing.capacity.dto.MasterTrendDetailsDTO;
import com.cyvira.licensing.capacity.dto.TrendDataByPolicyTypeDTO;
import com.cyvira.licensing.capacity.model.CapacityEntity;
import com.cyvira.licensing.capacity.model.TrendEntity;
import com.cyvira.licensing.capacity.util.JSONFileReader;
import com.cyvira.licensing.capacity.util.OdataFilterUtils;
import com.cyvira.licensing.exception.FilterFormatException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.PaginationUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service whose mutable fields are shared by every request served by this instance;
 * the fields that carry values between methods are described where they are declared.
 */
@Service
@SuppressWarnings({ "PMD.TooManyStaticImports", "PMD.CommentSize", "PMD.AvoidPrintStackTrace", "PMD.GodClass",
        "PMD.CouplingBetweenObjects", "PMD.TooManyMethods" })
public class CapacityServiceImpl {

    @Autowired
    private PaginationUtils paginationUtils;

    @Autowired
    private JSONFileReader jsonFileReader;

    @Autowired
    LicensingAudit capacityAudit;

    CapacityEntity[] capacityLicence = null;

    List<HashMap<String, Object>> sourceJSONList = null;

    // Accumulator filled by getMonthlyWiseTimeStamps. getTrendDataByPolicyTypeDefault replaces it
    // with a fresh descending TreeSet for each policy type inside synchronized(this), then stores
    // the returned reference, so a later reset leaves sets already stored untouched.
    Set<Date> monthlyWiseTimeStamps = null;

    // Hands trend meta from getMetaForTrend to getTrendConsumptionDefault within one request
    // thread. The map holds one entry: its key is the number of distinct masters and its value is
    // their summed latest-day consumption.
    ThreadLocal<Map<Integer, Double>> mastersMetaThread = new ThreadLocal<>();

    // Number of distinct policy types in the unfiltered trend file.
    // getTrendDataByPolicyTypeDefault writes it and paginateAndSetMetaForTrendDataByPolicyType
    // reads it as consolidatedPolicyTypesCount, so it holds the value from the latest call on this
    // instance.
    int totalPoliciesCount = 0;

    private static final ILogger LOGGER = LoggerFactory.getLogger(CapacityController.class);
    private static final String NO_ENTITY_FOUND = "No entity found";
    // Year-first, fixed-width pattern, so formatted timestamps sort lexicographically in time
    // order; the timestamp sorts below rely on this. The trailing Z is a literal character.
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * This method returns data based on filter criteria.
     *
     */
    public NBJSONCollectionDocumentWrapper<List<MasterServerDetailsDTO>> getCapacityConsumptionDefault(String filter,
            Integer limit, Integer offset)
            throws FilterFormatException, InvalidParameterException, IOException, FileNotFoundException {

        // The limit is checked before the capacity file is read, with Integer.MAX_VALUE as the
        // upper bound.
        paginationUtils.validateLimitValue(limit, Integer.MAX_VALUE);

        List<MasterServerDetailsDTO> masterServerDetailsDTOList = null;

        NBJSONCollectionDocumentWrapper<List<MasterServerDetailsDTO>> apiDocument = null;

        // Builds the full, unpaged list and pages it afterwards, so every request reads and groups
        // all matching rows.
        masterServerDetailsDTOList = getCapacityConsumptionForAllMasters(filter);

        int count = masterServerDetailsDTOList.size();

        // An empty result becomes a 404 before the offset checks run, so an offset on an empty set
        // reports not-found rather than an offset error.
        if (count == 0) {
            throw new EmptyResultDataAccessException(NO_ENTITY_FOUND, 404);
        }

        // Offset negative validation
        paginationUtils.validateOffsetNotNegative(offset);
        // Offset Value shouldn't be greater than or equal to total number of result
        paginationUtils.validateOffsetValue(offset, count);

        // Paginate and prepare meta data
        apiDocument = paginateAndSetMeta(limit, offset, count, masterServerDetailsDTOList);

        // The audit step is reached only after validation and pagination succeed; requests
        // rejected above record nothing.
        capacityAudit.audit(2601);

        return apiDocument;
    }

    /**
     * This method gives CAPACITY consumption detail for all masters/clients/policies with or without filtration.
     *
     * @param filter
     * @return masterServerDetailsList
     * @throws FilterFormatException
     * @throws IOException
     */
    private List<MasterServerDetailsDTO> getCapacityConsumptionForAllMasters(String filter)
            throws FilterFormatException, IOException {

        List<CapacityEntity> capacityEntityList = null;

        List<MasterServerDetailsDTO> masterServerDetailsList = new ArrayList<>();

        // The OData filter string becomes a key/value map that the reader applies while loading
        // rows, so the grouping below sees only matching rows.
        Map<String, String> odataFilterData = OdataFilterUtils.odataToMap(filter);

        capacityEntityList = jsonFileReader.readCapacityOutFile(odataFilterData);

        // mastersSet is a HashSet, so master order in the result, and therefore what a given
        // offset skips, follows hash order and not any sort.
        Set<String> mastersSet = new HashSet<>();

        for (CapacityEntity capacityEntity : capacityEntityList) {
            mastersSet.add(capacityEntity.getMasterServer());
        }

        for (String masterServer : mastersSet) {

            MasterServerDetailsDTO masterServerDetails = new MasterServerDetailsDTO();

            masterServerDetails.setMasterServer(masterServer);

            double masterConsumption = 0.0D;

            List<ClientDetails> clientDetailsList = new ArrayList<>();

            Set<String> clientsSet = new HashSet<>();

            // Collects this master's client names; a client with many rows appears once.
            for (CapacityEntity capacityEntity : capacityEntityList) {
                if (capacityEntity.getMasterServer().equalsIgnoreCase(masterServer)) {
                    clientsSet.add(capacityEntity.getClientName());
                }
            }

            // Starts from 0.0 and returns the sum over all clients, while clientDetailsList is
            // filled in place as a second output. Example: client A with rows of 100 and 50 and
            // client B with a row of 25 give A=150, B=25 and a master total of 175 MB.
            masterConsumption = capacityClientsForMaster(capacityEntityList, masterServer, masterConsumption,
                    clientDetailsList, clientsSet);

            masterServerDetails.setMasterConsumptionMB(masterConsumption);

            masterServerDetails.setClientDetails(clientDetailsList);

            masterServerDetailsList.add(masterServerDetails);
        }

        return masterServerDetailsList;
    }

    /**
     * This method extracts the capacity
     *
     * @param capacityEntityList
     * @param masterServer
     * @param masterConsumption
     * @param clientDetailsList
     * @param clientsSet
     * @return
     */
    private double capacityClientsForMaster(List<CapacityEntity> capacityEntityList, String masterServer,
            double masterConsumption, List<ClientDetails> clientDetailsList, Set<String> clientsSet) {
        // Scans the whole entity list once per client, so the work grows with the number of
        // clients times the number of rows.
        for (String clientName : clientsSet) {

            List<PolicyDetails> policyDetailsList = new ArrayList<>();

            ClientDetails clientDetails = new ClientDetails();

            clientDetails.setClientName(clientName);

            double clientConsumption = 0.0D;

            // Each matching row becomes one PolicyDetails carrying its backup image id, and its
            // charged size is added to the client total.
            for (CapacityEntity capacityEntity : capacityEntityList) {
                if (capacityEntity.getMasterServer().equalsIgnoreCase(masterServer)
                        && capacityEntity.getClientName().equalsIgnoreCase(clientName)) {

                    PolicyDetails policyDetails = new PolicyDetails();

                    policyDetails.setBackupId(capacityEntity.getBackupImage());

                    policyDetails.setmasterServer(masterServer);

                    policyDetails.setPolicyConsumptionMB(capacityEntity.getChargedSize());

                    policyDetails.setPolicyName(capacityEntity.getPolicyName());

                    policyDetails.setPolicyType(capacityEntity.getPolicyType());

                    clientConsumption = clientConsumption + capacityEntity.getChargedSize();

                    policyDetailsList.add(policyDetails);
                }
            }

            clientDetails.setClientConsumptionMB(clientConsumption);

            clientDetails.setPolicyDetails(policyDetailsList);

            clientDetailsList.add(clientDetails);

            // masterConsumption is a parameter copy, so the running total leaves this method only
            // through the return value.
            masterConsumption = masterConsumption + clientConsumption;
        }

        return masterConsumption;
    }

    // ------------------------Capacity for given client------------------------------------
    /**
     * This method returns data for given client
     *
     * @param capcityClientFilter
     * @return
     * @throws IOException
     * @throws FileNotFoundException
     */

    public List<CapacityClientDTO> getCapacityClientDetailsDefault(Map<String, String> capcityClientFilter)
            throws IOException, FileNotFoundException {
        // Stays null unless at least one row is read, so a null or empty read returns null instead
        // of throwing.
        List<CapacityClientDTO> capacityClientJSONList = null;

        List<CapacityEntity> capacityEntityList = null;

        double clientConsumptionMB = 0.0;

        // The caller's filter map goes straight to the reader; this path does no OData parsing.
        capacityEntityList = jsonFileReader.readCapacityOutFile(capcityClientFilter);

        List<ClientPolicyDetails> clientPolicyDetailList = new ArrayList<>();

        if (capacityEntityList != null) {
            for (CapacityEntity capacityEntity : capacityEntityList) {
                // Running total across every row read in this call.
                clientConsumptionMB = capacityEntity.getChargedSize() + clientConsumptionMB;

                ClientPolicyDetails clientPolicyDetails = new ClientPolicyDetails();

                clientPolicyDetails.setBackupId(capacityEntity.getBackupImage());

                clientPolicyDetails.setPolicyName(capacityEntity.getPolicyName());

                clientPolicyDetails.setmasterServer(capacityEntity.getMasterServer());

                clientPolicyDetails.setPolicyType(capacityEntity.getPolicyType());

                clientPolicyDetails.setPolicyConsumptionMB(capacityEntity.getChargedSize());

                clientPolicyDetailList.add(clientPolicyDetails);

                CapacityClientDTO capacityClientDTO = new CapacityClientDTO();

                capacityClientDTO.setPolicyDetails(clientPolicyDetailList);

                capacityClientDTO.setClientName(capacityEntity.getClientName());

                capacityClientDTO.setClientConsumptionMB(clientConsumptionMB);

                capacityClientJSONList = new ArrayList<>();

                capacityClientJSONList.add(capacityClientDTO);

            }
        } else {

            LOGGER.error("responseJSONList is NULL");
        }
        // The audit step runs even when the reader returned null.
        capacityAudit.audit(2602);
        return capacityClientJSONList;
    }

    /**
     * Updates meta-data with pagination details
     *
     * @param limit
     * @param offset
     * @param count
     * @param masterServerDetailsDTOList
     * @return
     */
    @SuppressWarnings("CPD-START")
    private NBJSONCollectionDocumentWrapper<List<MasterServerDetailsDTO>> paginateAndSetMeta(Integer limit,
            Integer offset, Integer count, List<MasterServerDetailsDTO> masterServerDetailsDTOList) {

        // Offset and limit are already validated by the caller. Example: with 7 masters, an offset
        // of 5 and a limit of 10 return the last 2.
        List<MasterServerDetailsDTO> masterServerDetailsList = masterServerDetailsDTOList.stream().skip(offset)
                .limit(limit).collect(Collectors.toList());

        NBJSONCollectionDocumentWrapper<List<MasterServerDetailsDTO>> apiDocument = new NBJSONCollectionDocumentWrapper(
                masterServerDetailsList);

        // The meta is computed from the limit, the offset and the total count, not from the size
        // of the page.
        Map<String, Object> metaDataEntries = paginationUtils.getOffsetBasedMetaDataMap(limit, offset, count);

        apiDocument.setMeta(metaDataEntries);

        return apiDocument;
    }

    /**
     * This method returns data based on filter criteria
     *
     * @param filter
     * @return List<MasterTrendDetailsDTO>
     * @throws IOException
     * @throws FilterFormatException
     */

    private List<MasterTrendDetailsDTO> getTrendDetailsByMasterDefault(String filter)
            throws IOException, FilterFormatException {
        List<MasterTrendDetailsDTO> masterTrendDetailsDTOList = new ArrayList<>();
        // One formatter is shared by all per-master calls in this request.
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Map<String, String> odataFilterData = OdataFilterUtils.odataToMap(filter);
        List<TrendEntity> trendEntityList = null;

        // Reads every trend row; unlike the capacity path, no filter map reaches the reader, so
        // all filtering happens below on the built DTOs.
        trendEntityList = jsonFileReader.readTrendOutFile();

        Set<String> masterSet = new HashSet<>();

        for (TrendEntity trendEntity : trendEntityList) {
            masterSet.add(trendEntity.getMasterServerName());
        }

        // Each call appends one DTO for its master. The steps then run in this order: sort by
        // consumption, capture meta, then the top, latest, consolidated, master and date filters.
        // Each step works on the output of the one before, so the master filter runs after
        // consolidation against the names left at that point, for example Consolidated or Others.
        for (String masterServer : masterSet) {
            getTrendForEachMasters(masterTrendDetailsDTOList, dateFormat, odataFilterData, trendEntityList,
                    masterServer);
        }
        // Sorting based on timestamp consumption
        sortTrendByConsumption(masterTrendDetailsDTOList);

        // Pagination meta without filters
        getMetaForTrend(masterTrendDetailsDTOList);

        // Top Masters count or others
        if (odataFilterData.containsKey("topMastersCount")) {
            // The top-masters cut runs after getMetaForTrend has captured the meta, so the
            // thread-local meta still counts every master.
            LOGGER.debug("contais limit");
            // The value must parse as a long in buildResponseOthers, otherwise a
            // NumberFormatException leaves the request.
            String limitString = odataFilterData.get("topMastersCount");
            masterTrendDetailsDTOList = buildResponseOthers(masterTrendDetailsDTOList, limitString);
        }

        // Latest options data
        if (odataFilterData.containsKey("latestFlag")) {
            LOGGER.debug("Latest Flag");
            LOGGER.debug("before -->" + masterTrendDetailsDTOList);
            // Only the presence of the latestFlag key matters here; its value is not read.
            masterTrendDetailsDTOList = latestFlagData(masterTrendDetailsDTOList);
            LOGGER.debug("Latest-->" + masterTrendDetailsDTOList);
        }
        // Consolidated option
        if (odataFilterData.containsKey("consolidatedFlag")) {

            LOGGER.debug("Consolidated Flag");
            LOGGER.debug("before -->" + masterTrendDetailsDTOList);
            // Collapses the current list into a single Consolidated entry.
            masterTrendDetailsDTOList = buildResponseConsolidated(masterTrendDetailsDTOList);
            LOGGER.debug("Consolidated-->" + masterTrendDetailsDTOList);

        }
        // Master Filters
        if (odataFilterData.containsKey("masterServer")) {
            LOGGER.debug("masterserver are present");
            // Matching ignores case and keeps every DTO with that name.
            String masterServer = odataFilterData.get("masterServer");
            masterTrendDetailsDTOList = masterTrendDetailsDTOList.stream()
                    .filter(t -> t.getMasterServer().equalsIgnoreCase(masterServer)).collect(Collectors.toList());
            LOGGER.debug("trendEntityList masters" + trendEntityList);
        }

        // startDate and endDate filters
        if (odataFilterData.containsKey("startDate")) {
            LOGGER.debug("Start date s present");
            // Without an endDate the range runs to the current day, formatted in the same
            // yyyy-MM-dd pattern that filterForTrendEntity parses.
            if (!odataFilterData.containsKey("endDate")) {
                String endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                odataFilterData.put("endDate", endDate);
            }

            // If startDate or endDate fails to parse the result is empty, which
            // getTrendConsumptionDefault turns into a 404.
            masterTrendDetailsDTOList = filterForTrendEntity(odataFilterData, masterTrendDetailsDTOList);
            LOGGER.debug("Dates comparing trendEntityList-->" + masterTrendDetailsDTOList);

        }
        return masterTrendDetailsDTOList;
    }

    // Builds one MasterTrendDetailsDTO for masterServer, with one MasterTrendDetail per distinct
    // report time sorted newest first, and appends it to masterTrendDetailsDTOList. The master
    // total sums every report time, so readings of 40 and 60 MB give 100 MB. With interval MONTHLY
    // in any case, filterForInterval keeps only the latest day of each month but leaves the total
    // at the all-time sum.
    private void getTrendForEachMasters(List<MasterTrendDetailsDTO> masterTrendDetailsDTOList, DateFormat dateFormat,
            Map<String, String> odataFilterData, List<TrendEntity> trendEntityList, String masterServer) {
        MasterTrendDetailsDTO masterTrendDetailsDTO = new MasterTrendDetailsDTO();

        masterTrendDetailsDTO.setMasterServer(masterServer);

        double masterConsumptionMB = 0.0D;

        List<MasterTrendDetail> masterTrendDetailList = new ArrayList<>();

        // Receives the monthly selection; it is created fresh for each master, so months of
        // different masters never mix.
        List<MasterTrendDetail> temp = new ArrayList<>();

        // Report times are compared as raw strings, so each distinct string yields one
        // MasterTrendDetail.
        Set<String> timestampSet = new HashSet<>();

        for (TrendEntity trendEntity : trendEntityList) {
            if (trendEntity.getMasterServerName().equalsIgnoreCase(masterServer)) {
                timestampSet.add(trendEntity.getReportTime());
            }
        }

        for (String timeStamp : timestampSet) {

            masterConsumptionMB = getTrendInfoForAllTimestamps(dateFormat, trendEntityList, masterServer,
                    masterConsumptionMB, masterTrendDetailList, timeStamp);
        }

        // Sort with timestamp
        sortTrendDetailByTimeStamp(masterTrendDetailList);

        // The key is checked first, so a missing interval takes the else branch instead of calling
        // equalsIgnoreCase on null.
        if (odataFilterData.containsKey("interval") && odataFilterData.get("interval").equalsIgnoreCase("MONTHLY")) {

            Map<String, String> latestDataPoints = new HashMap<>();

            filterForInterval(masterTrendDetailsDTOList, masterTrendDetailsDTO, masterConsumptionMB,
                    masterTrendDetailList, temp, latestDataPoints);
        } else {
            masterTrendDetailsDTO.setMasterTrendDetails(masterTrendDetailList);

            masterTrendDetailsDTO.setMasterConsumptionMB(masterConsumptionMB);

            masterTrendDetailsDTOList.add(masterTrendDetailsDTO);
        }

    }

    /**
     * Sort by timestamp descending order
     *
     * @param masterTrendDetailList
     */
    private void sortTrendDetailByTimeStamp(List<MasterTrendDetail> masterTrendDetailList) {

        // Compares the formatted strings, which with the fixed-width DATE_FORMAT gives newest
        // first; the list is sorted in place.
        Collections.sort(masterTrendDetailList,
                (m1, m2) -> m2.getTimestamp().compareToIgnoreCase(m1.getTimestamp()));
    }

    /**
     * sort by consumption descending order
     *
     * @param masterTrendDetailsDTOList
     */
    private void sortTrendByConsumption(List<MasterTrendDetailsDTO> masterTrendDetailsDTOList) {
        // For each pair, walks m1's details in order and returns at the first timestamp both
        // masters share, putting higher consumption first. With lists sorted newest first this
        // compares the newest shared reading; pairs with no shared timestamp compare as 0.
        // Example: at a shared timestamp m1 has 30 and m2 has 50, so m2 sorts first.
        Collections.sort(masterTrendDetailsDTOList, (m1, m2) -> {
            int i = 0;

            List<MasterTrendDetail> m1List = m1.getMasterTrendDetails();

            List<MasterTrendDetail> m2List = m2.getMasterTrendDetails();

            for (MasterTrendDetail masterTrendDetail1 : m1List) {
                for (MasterTrendDetail masterTrendDetail2 : m2List) {
                    if (masterTrendDetail1.getTimestamp().equals(masterTrendDetail2.getTimestamp())) {
                        if (masterTrendDetail2.getMasterConsumptionMB() > masterTrendDetail1
                                .getMasterConsumptionMB()) {
                            return 1;
                        } else if (masterTrendDetail2.getMasterConsumptionMB() < masterTrendDetail1
                                .getMasterConsumptionMB()) {
                            return -1;
                        }
                        return 0;
                    }
                }
            }

            return i;

        });

    }

    /**
     * Get the meta for trend filter
     *
     * @param masterTrendDetailsDTOList
     */
    private void getMetaForTrend(List<MasterTrendDetailsDTO> masterTrendDetailsDTOList) {

        // Works on the latest-day view: latestFlagData keeps only the details from each master's
        // newest day.
        List<MasterTrendDetailsDTO> metaInfo = latestFlagData(masterTrendDetailsDTOList);

        double consolidatedMasterConsumprionMB = 0.0D;

        Set<String> mastersCount = new HashSet<>();

        Map<Integer, Double> metaMap = new HashMap<>();

        // Every detail left for that day is summed, so a master with two readings on its newest
        // day contributes both.
        for (MasterTrendDetailsDTO masterTrendDetailsDTO : metaInfo) {

            mastersCount.add(masterTrendDetailsDTO.getMasterServer());

            List<MasterTrendDetail> trendList = masterTrendDetailsDTO.getMasterTrendDetails();

            for (MasterTrendDetail masterTrendDetail : trendList) {
                consolidatedMasterConsumprionMB = consolidatedMasterConsumprionMB
                        + masterTrendDetail.getMasterConsumptionMB();
            }
        }

        // Single entry. Example: masters A and B with latest-day readings of 40 and 25 store
        // {2=65.0}.
        metaMap.put(mastersCount.size(), consolidatedMasterConsumprionMB);
        // Overwrites any earlier value on this thread; getTrendConsumptionDefault reads it after
        // getTrendDetailsByMasterDefault returns.
        mastersMetaThread.set(metaMap);

    }

    /**
     * Preparing the response with timestamp and master consumption
     *
     * @param dateFormat
     * @param trendEntityList
     * @param masterServer
     * @param masterConsumptionMB
     * @param masterTrendDetailList
     * @param timeStamp
     * @return
     */
    private double getTrendInfoForAllTimestamps(DateFormat dateFormat, List<TrendEntity> trendEntityList,
            String masterServer, double masterConsumptionMB, List<MasterTrendDetail> masterTrendDetailList,
            String timeStamp) {
        // reportTime holds epoch seconds as text and is multiplied by 1000 for the millisecond
        // Date constructor, so 60 becomes 60000 ms. A non-numeric value throws
        // NumberFormatException out of the request.
        Date date = new Date(Long.parseLong(timeStamp) * 1000);

        MasterTrendDetail masterTrendDetail = new MasterTrendDetail();

        masterTrendDetail.setTimestamp(dateFormat.format(date));

        double timestampConsumptionMB = 0.0D;

        List<PolicyType> policyTypes = new ArrayList<>();

        // Every row for this master and report time adds one PolicyType, and their sum becomes
        // this timestamp's consumption.
        for (TrendEntity trendEntity : trendEntityList) {
            if (trendEntity.getMasterServerName().equalsIgnoreCase(masterServer)
                    && trendEntity.getReportTime().equalsIgnoreCase(timeStamp)) {
                PolicyType policyType = new PolicyType();

                policyType.setPolicyType(trendEntity.getPolicyType());

                policyType.setPolicyTypeConsumptionMB(trendEntity.getPolicyTypeConsumptionMB());

                policyTypes.add(policyType);

                timestampConsumptionMB += trendEntity.getPolicyTypeConsumptionMB();
            }
        }

        // Sort by policy type consumption descending order
        Collections.sort(policyTypes, (p1, p2) -> {
            // Largest policy-type consumption first.
            if (p2.getPolicyTypeConsumptionMB() > p1.getPolicyTypeConsumptionMB()) {
                return 1;
            } else if (p2.getPolicyTypeConsumptionMB() < p1.getPolicyTypeConsumptionMB()) {
                return -1;
            }
            return 0;

        });

        // Adds this timestamp's sum to the running master total passed in and returns it; the
        // caller passes it into the next call.
        masterConsumptionMB = masterConsumptionMB + timestampConsumptionMB;

        masterTrendDetail.setPolicyTypes(policyTypes);

        masterTrendDetail.setMasterConsumptionMB(timestampConsumptionMB);

        masterTrendDetailList.add(masterTrendDetail);
        return masterConsumptionMB;
    }

    /**
     * Finds latest report time and log in the month and preparing the response data
     *
     * @param masterTrendDetailsDTOList
     * @param masterTrendDetailsDTO
     * @param masterConsumptionMB
     * @param masterTrendDetailList
     * @param temp
     * @param latestDataPoints
     */
    private void filterForInterval(List<MasterTrendDetailsDTO> masterTrendDetailsDTOList,
            MasterTrendDetailsDTO masterTrendDetailsDTO, double masterConsumptionMB,
            List<MasterTrendDetail> masterTrendDetailList, List<MasterTrendDetail> temp,
            Map<String, String> latestDataPoints) {
        // First pass: for each year-month, remembers the latest yyyy-MM-dd day string among the
        // details; fixed-width day strings compare lexicographically in date order. A detail that
        // fails to parse is logged and skipped.
        masterTrendDetailList.forEach(m -> {
            try {
                Date cal1 = new Date();

                cal1 = new SimpleDateFormat(DATE_FORMAT).parse(m.getTimestamp());

                String yearMonth1 = new SimpleDateFormat("yyyy-MM").format(cal1);

                if (latestDataPoints.containsKey(yearMonth1)) {
                    String latestDate = latestDataPoints.get(yearMonth1);
                    String thisDate1 = new SimpleDateFormat("yyyy-MM-dd").format(cal1);
                    if (thisDate1.compareTo(latestDate) > 0) {
                        latestDataPoints.put(yearMonth1, thisDate1);
                    }
                } else {
                    latestDataPoints.put(yearMonth1, new SimpleDateFormat("yyyy-MM-dd").format(cal1));
                }
            } catch (Exception e1) {

                LOGGER.debug("Date Compare Exception :" + e1.getMessage());
            }
        });

        // Second pass keeps every detail whose day equals its month's latest day, so several
        // readings on that day all survive. Example: readings on the 15th and two on the 28th of
        // one month keep both readings from the 28th.
        for (MasterTrendDetail masterTrendDetail : masterTrendDetailList) {
            Date cal = new Date();

            try {
                // Same pattern as DATE_FORMAT, written out.
                cal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(masterTrendDetail.getTimestamp());
            } catch (ParseException e) {
                LOGGER.error(e.getStackTrace());
            }

            String thisDate = new SimpleDateFormat("yyyy-MM-dd").format(cal);

            String yearMonth = new SimpleDateFormat("yyyy-MM").format(cal);

            String latestDataPoint = latestDataPoints.get(yearMonth);

            if (latestDataPoint.compareTo(thisDate) == 0) {
                temp.add(masterTrendDetail);
            }
        }

        masterTrendDetailsDTO.setMasterTrendDetails(temp);

        // The total passed in is the all-timestamp sum, not the sum of the kept details.
        masterTrendDetailsDTO.setMasterConsumptionMB(masterConsumptionMB);

        masterTrendDetailsDTOList.add(masterTrendDetailsDTO);
    }

    /**
     * This method prepares the response with limit i.e top
     *
     * @param masterTrendDetailsDTOList
     * @param limit
     * @return List<MasterTrendDetailsDTO>
     */
    private List<MasterTrendDetailsDTO> buildResponseOthers(List<MasterTrendDetailsDTO> masterTrendDetailsDTOList,
            String limit) {
        // The input is expected in sortTrendByConsumption order, so the first limitResut entries
        // are the top masters.
        Long limitResut = Long.parseLong(limit);

        List<MasterTrendDetailsDTO> finalResponse = new ArrayList<>();

        List<MasterTrendDetailsDTO> limitList = null;

        List<MasterTrendDetailsDTO> skippedList = null;

        List<MasterTrendDetail> masterTrendDetailList = null;

        MasterTrendDetailsDTO masterTrendDetailsDTO = new MasterTrendDetailsDTO();

        limitList = masterTrendDetailsDTOList.stream().limit(limitResut).collect(Collectors.toList());

        finalResponse.addAll(limitList);

        // Example: 5 masters and a limit of 2 give the top 2 plus one Others entry, 3 in all. A
        // limit at or above the size leaves skippedList empty and adds no Others entry.
        skippedList = masterTrendDetailsDTOList.stream().skip(limitResut).collect(Collectors.toList());

        if (!skippedList.isEmpty()) {
            // buildResponseConsolidated returns a one-element list whose entry at index 0 holds
            // the merged per-timestamp details.
            skippedList = buildResponseConsolidated(skippedList);

            masterTrendDetailList = skippedList.get(0).getMasterTrendDetails();

            // Already sorted newest first by buildResponseConsolidated; sorting again keeps that
            // order.
            sortTrendDetailByTimeStamp(masterTrendDetailList);

            // The Others DTO gets no master total; only its per-timestamp details carry
            // consumption.
            masterTrendDetailsDTO.setMasterServer("Others");

            masterTrendDetailsDTO.setMasterTrendDetails(masterTrendDetailList);

            finalResponse.add(masterTrendDetailsDTO);
        }
        return finalResponse;
    }

    /**
     * Filter master trend based on start and end date
     *
     * @param filterMap
     * @param trendEntityList
     * @return
     */
    private static List<MasterTrendDetailsDTO> filterForTrendEntity(Map<String, String> filterMap,
            List<MasterTrendDetailsDTO> trendEntityList) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        List<MasterTrendDetailsDTO> masterTrendFilteredList = new ArrayList<>();

        try {
            LOGGER.debug("Dates comparing started");
            // Both bounds are parsed at day precision.
            final Date startDate = dateFormat.parse(filterMap.get("startDate"));
            LOGGER.debug("startDate parsed");
            final Date endDate = dateFormat.parse(filterMap.get("endDate"));
            LOGGER.debug("startDate-->" + startDate);
            LOGGER.debug("endDate-->" + endDate);

            trendEntityList.forEach(m -> {
                List<MasterTrendDetail> masterTrendDetailList = new ArrayList<>();

                m.getMasterTrendDetails().forEach(t -> {
                    String gotDate = t.getTimestamp();

                    Date reportTimedate = null;
                    try {

                        // DateFormat.parse(String) reads from the start of the text and ignores
                        // what follows, so a full DATE_FORMAT timestamp yields just its day at
                        // midnight.
                        reportTimedate = new SimpleDateFormat("yyyy-MM-dd").parse(gotDate);

                    } catch (ParseException e1) {

                        LOGGER.debug(e1.getMessage());
                    }

                    if (null != reportTimedate) {
                        LOGGER.debug("endreportTimeDate-->" + reportTimedate);

                        // Inclusive on both ends: a reading on endDate's day matches because its
                        // time part was dropped.
                        if (reportTimedate.compareTo(startDate) >= 0 && reportTimedate.compareTo(endDate) <= 0) {
                            LOGGER.debug("match");

                            masterTrendDetailList.add(t);
                        }
                    }
                });

                // Masters with no reading in range are dropped, and the rebuilt DTOs carry no
                // master total.
                if (!masterTrendDetailList.isEmpty()) {

                    MasterTrendDetailsDTO masterTrendDetailsDTO = new MasterTrendDetailsDTO();

                    masterTrendDetailsDTO.setMasterServer(m.getMasterServer());

                    masterTrendDetailsDTO.setMasterTrendDetails(masterTrendDetailList);

                    masterTrendFilteredList.add(masterTrendDetailsDTO);
                }
            });
        } catch (Exception e) {
            // Exceptions are logged at debug level and whatever was collected so far is returned.
            LOGGER.debug("Exception occured dates compatison--->" + e.getMessage());
        }
        return masterTrendFilteredList;
    }

    /**
     * Preparing the pagination meta for trend apis
     *
     * @param limit
     * @param offset
     * @param count
     * @param masterCount
     * @param consolidatedMasterConsumprionMB
     * @param masterTrendDetailsList
     * @return
     */
    @SuppressWarnings("CPD-END")
    private NBJSONCollectionDocumentWrapper<List<MasterTrendDetailsDTO>> paginateAndSetMetaForTrend(Integer limit,
            Integer offset, int count, int masterCount, double consolidatedMasterConsumprionMB,
            List<MasterTrendDetailsDTO> masterTrendDetailsList) {
        Map<String, Double> conslidatedMasters = new HashMap<>();

        // Stored as a Double so that both values fit the one Map<String, Double>.
        Double masterCountDouble = Double.valueOf(masterCount);

        List<MasterTrendDetailsDTO> masterTrendDetailsDTOList = masterTrendDetailsList.stream().skip(offset)
                .limit(limit).collect(Collectors.toList());

        LOGGER.debug("paginateAndSetMeta-->" + masterTrendDetailsDTOList);

        NBJSONCollectionDocumentWrapper<List<MasterTrendDetailsDTO>> apiDocument = new NBJSONCollectionDocumentWrapper<>(
                masterTrendDetailsDTOList);

        Map<String, Object> metaDataEntries = paginationUtils.getOffsetBasedMetaDataMap(limit, offset, count);

        // consolidatedMasters carries the thread-local meta values next to the standard pagination
        // entries.
        conslidatedMasters.put("mastersCount", masterCountDouble);

        conslidatedMasters.put("consolidatedMasterConsumptionMB", Double.valueOf(consolidatedMasterConsumprionMB));

        metaDataEntries.put("consolidatedMasters", conslidatedMasters);

        // Reverse natural key order, so the meta entries iterate in descending alphabetical key
        // order.
        Map<String, Object> map1 = new TreeMap<>(Collections.reverseOrder());

        map1.putAll(metaDataEntries);

        apiDocument.setMeta(map1);

        return apiDocument;
    }

    /**
     * Preparing the pagination meta for policyType trend apis
     *
     * @param limit
     * @param offset
     * @param count
     * @param trendDataByPolicyTypeDTOs
     * @return
     */
    @SuppressWarnings("CPD-START")
    private NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>> paginateAndSetMetaForTrendDataByPolicyType(
            Integer limit, Integer offset, Integer count, Set<TrendDataByPolicyTypeDTO> trendDataByPolicyTypeDTOs) {
        // Collectors.toSet gives an unordered set, so the page goes back into a TreeSet with
        // DefaultBackupRunComparator to restore date and consumption order. skip and limit act on
        // the input set's own iteration order.
        Set<TrendDataByPolicyTypeDTO> trendDataByPolicyTypeDTOSet1 = new TreeSet<>(
                new DefaultBackupRunComparator());

        trendDataByPolicyTypeDTOSet1
                .addAll(trendDataByPolicyTypeDTOs.stream().skip(offset).limit(limit).collect(Collectors.toSet()));

        NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>> apiDocument = new NBJSONCollectionDocumentWrapper<>(
                trendDataByPolicyTypeDTOSet1);

        Map<String, Object> metaDataEntries = paginationUtils.getOffsetBasedMetaDataMap(limit, offset, count);

        // The total of distinct policy types in the unfiltered file, not the size of the page or
        // the filtered count.
        metaDataEntries.put("consolidatedPolicyTypesCount", totalPoliciesCount);

        apiDocument.setMeta(metaDataEntries);

        return apiDocument;
    }

    /**
     * Orders policy type trends by date descending, then by consumption descending, then by policy type.
     */
    static class DefaultBackupRunComparator implements Comparator<TrendDataByPolicyTypeDTO>, Serializable {
        private static final long serialVersionUID = -59724589726498L;
        /**
         * Parses the isoTimestamp day strings. Each comparator instance, and so each TreeSet built
         * with a new DefaultBackupRunComparator, has its own formatter.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public int compare(TrendDataByPolicyTypeDTO trendDataByPolicyTypeDTO1,
                TrendDataByPolicyTypeDTO trendDataByPolicyTypeDTO2) {
            LOGGER.info("trendDataByPolicyTypeDTO1 = " + trendDataByPolicyTypeDTO1.toString());
            LOGGER.info("trendDataByPolicyTypeDTO2 = " + trendDataByPolicyTypeDTO2.toString());
            int flag1 = 0;
            try {
                // The arguments are reversed, so later days come first. A value that cannot be
                // parsed ends the comparison with a RuntimeException, which also ends the TreeSet
                // add that triggered it.
                flag1 = format.parse(trendDataByPolicyTypeDTO2.getIsoTimestamp())
                        .compareTo(format.parse(trendDataByPolicyTypeDTO1.getIsoTimestamp()));
            } catch (ParseException e) {
                LOGGER.error(e.getMessage());
                throw new RuntimeException(e.getMessage());
            }

            // Later date first
            if (flag1 != 0) {
                return flag1;
            }

            // Higher consumption first
            int flag2 = trendDataByPolicyTypeDTO2.getPolicyTypeConsumptionMB()
                    .compareTo(trendDataByPolicyTypeDTO1.getPolicyTypeConsumptionMB());
            // Reached only when the days match. The Others entry, dated 1970-01-01 with 0 MB,
            // therefore sorts after every entry with a later day.
            if (flag2 != 0) {
                return flag2;
            }
            // Policy type name keeps entries with equal date and consumption distinct
            return trendDataByPolicyTypeDTO1.getPolicyType().compareTo(trendDataByPolicyTypeDTO2.getPolicyType());
        }
    }

    /**
     * Returns the latest for flag details for timestamp
     *
     * @param masterTrendDetailsList
     * @return
     */
    private static List<MasterTrendDetailsDTO> latestFlagData(List<MasterTrendDetailsDTO> masterTrendDetailsList) {

        List<MasterTrendDetailsDTO> masterTrendDetailsDTOList = new ArrayList<>();

        // Newest day per master; the keys are the exact master names stored in the DTOs.
        Map<String, Date> latestDataPoints = new HashMap<>();

        masterTrendDetailsList.forEach(m -> {
            try {

                String masterServer = m.getMasterServer();

                m.getMasterTrendDetails().forEach(t -> {
                    try {

                        String dateformat = t.getTimestamp();

                        // Parses only the day part of the timestamp, so readings on the same day
                        // compare equal whatever their time.
                        Date reportTimedates = new SimpleDateFormat("yyyy-MM-dd").parse(dateformat);

                        if (latestDataPoints.containsKey(masterServer)) {
                            Date lastDate = latestDataPoints.get(masterServer);
                            if (reportTimedates.compareTo(lastDate) > 0) {
                                latestDataPoints.put(masterServer, reportTimedates);
                            }

                        } else {
                            latestDataPoints.put(masterServer, reportTimedates);
                        }

                    } catch (Exception e1) {

                        LOGGER.debug("Date Compare Exception Inner loop :" + e1.getMessage());
                    }

                });

            } catch (Exception e) {

                LOGGER.debug("Date Compare Exception :" + e.fillInStackTrace());
            }

        });

        LOGGER.debug("Latest Data Pounts-->" + latestDataPoints);

        // Second pass keeps, for each master, the details on that day; masters with empty detail
        // lists produce no entry.
        for (MasterTrendDetailsDTO masterTrendDetail : masterTrendDetailsList) {
            latestFlagData(masterTrendDetailsDTOList, latestDataPoints, masterTrendDetail);
        }
        return masterTrendDetailsDTOList;
    }

    /**
     * Prepare the data for latest flag option
     *
     * @param masterTrendDetailsDTOList
     * @param latestDataPoints
     * @param masterTrendDetail
     */
    private static void latestFlagData(List<MasterTrendDetailsDTO> masterTrendDetailsDTOList,
            Map<String, Date> latestDataPoints, MasterTrendDetailsDTO masterTrendDetail) {

        List<MasterTrendDetail> masterTrendListForMasterList = new ArrayList<>();

        LOGGER.debug("MS" + masterTrendDetail.getMasterServer());

        List<MasterTrendDetail> list = masterTrendDetail.getMasterTrendDetails();

        LOGGER.debug(list.size());

        // Empty lists are skipped, so the get(0) below runs only on a non-empty list.
        if (!list.isEmpty()) {

            list.forEach(t -> {
                try {

                    String dateformat = t.getTimestamp();

                    Date reportTimedate = new SimpleDateFormat("yyyy-MM-dd").parse(dateformat);

                    LOGGER.debug("reportTimedate-->" + reportTimedate);

                    Date latestDate = latestDataPoints.get(masterTrendDetail.getMasterServer());

                    LOGGER.debug("latestDate-->" + latestDate);

                    LOGGER.debug("latestDate-->" + reportTimedate.compareTo(latestDate));

                    // Equality at day precision keeps every reading of the newest day. Example:
                    // two readings at different times on the newest day and one on the day before
                    // keep the first two.
                    if (reportTimedate.compareTo(latestDate) == 0) {
                        masterTrendListForMasterList.add(t);
                    }

                } catch (Exception e) {

                    LOGGER.debug("Dsample :" + e.getMessage());

                }

            });

            MasterTrendDetailsDTO masterTrendDetailsDTO = new MasterTrendDetailsDTO();

            masterTrendDetailsDTO.setMasterServer(masterTrendDetail.getMasterServer());
            // The master total is the consumption of the first input detail, which is the newest
            // reading when the list was sorted by sortTrendDetailByTimeStamp, not a sum of the
            // kept details.
            masterTrendDetailsDTO.setMasterConsumptionMB(
                    masterTrendDetail.getMasterTrendDetails().get(0).getMasterConsumptionMB());

            masterTrendDetailsDTO.setMasterTrendDetails(masterTrendListForMasterList);

            masterTrendDetailsDTOList.add(masterTrendDetailsDTO);

            LOGGER.debug("master server-->" + masterTrendDetail.getMasterServer() + "masterTrendDetailsDTO-->"
                    + masterTrendListForMasterList);
            LOGGER.debug("-----------------------------------------------------------");

        }

    }

    /**
     * Prepares master trend details with consolidated data option
     *
     * @param masterTrendDetailsDTOList
     */
    private static List<MasterTrendDetailsDTO> buildResponseConsolidated(
            List<MasterTrendDetailsDTO> masterTrendDetailsDTOList) {
        MasterTrendDetailsDTO masterTrendDetailsDTO = new MasterTrendDetailsDTO();

        List<MasterTrendDetail> masterTrendDetailList = new ArrayList<>();

        List<MasterTrendDetail> trendDetailList = new ArrayList<>();

        List<MasterTrendDetailsDTO> finalResponse = new ArrayList<>();

        Set<String> timestamp = new HashSet<>();

        masterTrendDetailsDTOList.forEach(m -> m.getMasterTrendDetails().forEach(t -> masterTrendDetailList.add(t)));

        LOGGER.debug("masterTrendDetailList for all-->" + masterTrendDetailList);

        // Distinct timestamp strings across all masters; readings from different masters merge
        // only when their formatted strings are identical.
        masterTrendDetailList.forEach(t -> timestamp.add(t.getTimestamp()));

        LOGGER.debug("timestamp set-->" + timestamp);

        for (String timeStamp : timestamp) {
            List<PolicyType> policyList = new ArrayList<>();

            MasterTrendDetail masterTrendDetails = new MasterTrendDetail();

            masterTrendDetails.setTimestamp(timeStamp);

            double masterConsumptionMB = 0.0D;

            Map<String, Double> policyMap = new HashMap<>();

            LOGGER.debug("timeStamp-->" + timeStamp);

            // Example: at one timestamp master A has 10 MB (Files 6, DB 4) and B has 5 MB (Files
            // 5), giving a merged 15 MB with Files 11 and DB 4.
            for (MasterTrendDetail masterTrendDetail : masterTrendDetailList) {
                if (masterTrendDetail.getTimestamp().equalsIgnoreCase(timeStamp)) {
                    LOGGER.debug("Match found");

                    masterConsumptionMB += masterTrendDetail.getMasterConsumptionMB();
                    LOGGER.debug("masterConsumptionMB-->" + masterConsumptionMB);

                    masterTrendDetail.getPolicyTypes().forEach(p -> {
                        String pType = p.getPolicyType();

                        if (policyMap.containsKey(pType)) {
                            Double oldValue = policyMap.get(pType);
                            policyMap.put(pType, oldValue + p.getPolicyTypeConsumptionMB());

                        } else {
                            policyMap.put(pType, p.getPolicyTypeConsumptionMB());
                        }
                    });
                }

            }

            LOGGER.debug("policyMap-->" + policyMap);
            LOGGER.debug("masterConsumptionMB-->" + masterConsumptionMB);
            masterTrendDetails.setMasterConsumptionMB(masterConsumptionMB);

            // Policy types come out in HashMap order, not sorted by consumption as in the
            // per-master lists.
            policyMap.forEach((k, v) -> {
                PolicyType policyType = new PolicyType();

                policyType.setPolicyType(k);
                policyType.setPolicyTypeConsumptionMB(v);
                policyList.add(policyType);

            });
            LOGGER.debug("----------------------------------------------------------------");

            masterTrendDetails.setPolicyTypes(policyList);

            trendDetailList.add(masterTrendDetails);
        }
        // Newest first, using the same string comparison as sortTrendDetailByTimeStamp.
        Collections.sort(trendDetailList,
                (m1, m2) -> m2.getTimestamp().compareToIgnoreCase(m1.getTimestamp()));

        // The result is a single DTO with no master total; an empty input still yields one
        // Consolidated entry with no details.
        masterTrendDetailsDTO.setMasterServer("Consolidated");

        masterTrendDetailsDTO.setMasterTrendDetails(trendDetailList);

        finalResponse.add(masterTrendDetailsDTO);

        return finalResponse;
    }

    /**
     * This method returns policy type trend data based on filter criteria
     *
     * @param capcityTrendFilter
     * @param limit
     * @param offset
     * @return NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>>
     * @throws ParseException
     * @throws InvalidParameterException
     * @throws IOException
     * @throws FileNotFoundException
     */
    @SuppressWarnings({})
    public NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>> getTrendDataByPolicyTypeDefault(
            Map<String, String> capcityTrendFilter, Integer limit, Integer offset)
            throws IOException, InvalidParameterException, ParseException, FileNotFoundException {
        // Day strings for isoTimestamp, which DefaultBackupRunComparator and the detail sets order
        // by.
        DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

        // One Calendar is reused to turn each epoch-second reportTime into a Date; getTime returns
        // a new Date on each call, so stored dates do not change when the Calendar is set again.
        Calendar calendar = Calendar.getInstance();

        List<TrendEntity> trendEntityList = null;

        // The unfiltered file is read only to count policy types for the meta; all results come
        // from the filtered read below.
        List<TrendEntity> orgTrendEntityList = jsonFileReader.readTrendOutFile();

        NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>> apiDocument = null;

        double policyTypeConsumptionMB = 0.0D;

        trendEntityList = jsonFileReader.readTrendOutFileForPolicyType(capcityTrendFilter);

        // A null or empty filtered read goes straight to the 404 at the end.
        if (trendEntityList != null && !trendEntityList.isEmpty()) {

            // Ordered by newest day, then by higher consumption, then by policy type;
            // getTrendDataByPolicyType takes its top entries in this order.
            Set<TrendDataByPolicyTypeDTO> trendDataByPolicyTypeDTOs = new TreeSet<>(
                    new DefaultBackupRunComparator());

            Set<String> uniquePolicyTypes = new TreeSet<>(new Comparator<String>() {
                @Override
                public int compare(final String d1, final String d2) {
                    return d2.compareTo(d1); // descending order
                }
            });

            Map<String, Set<Date>> policyWiseTimeStamps = new HashMap<>();

            for (TrendEntity trendEntity : trendEntityList) {
                uniquePolicyTypes.add(trendEntity.getPolicyType());
            }

            Set<String> orgUniquePolicyTypes = new TreeSet<>(new Comparator<String>() {
                @Override
                public int compare(final String d1, final String d2) {
                    return d2.compareTo(d1); // descending order
                }
            });

            for (TrendEntity trendEntity : orgTrendEntityList) {
                orgUniquePolicyTypes.add(trendEntity.getPolicyType());
            }

            // Stored on the shared field for paginateAndSetMetaForTrendDataByPolicyType.
            totalPoliciesCount = orgUniquePolicyTypes.size();

            for (String policyType : uniquePolicyTypes) {
                // Distinct report instants of this policy type, newest first; equal instants from
                // several masters collapse into one Date.
                Set<Date> timeStamps = new TreeSet<>(new Comparator<Date>() {
                    @Override
                    public int compare(final Date d1, final Date d2) {
                        return d2.compareTo(d1); // descending order
                    }
                });
                for (TrendEntity trendEntity : trendEntityList) {
                    if (policyType.equalsIgnoreCase(trendEntity.getPolicyType())) {
                        calendar.setTimeInMillis(Long.parseLong(trendEntity.getReportTime()) * 1000);
                        timeStamps.add(calendar.getTime());
                    }
                    policyWiseTimeStamps.put(policyType, timeStamps);
                }
            }

            Map<String, Set<Date>> monthlyWisePolicyWiseTimeStamps = null;

            // Unlike the master trend path, interval must equal MONTHLY exactly; any other value
            // keeps every instant.
            if (capcityTrendFilter.get("interval") != null && "MONTHLY".equals(capcityTrendFilter.get("interval"))) {
                monthlyWisePolicyWiseTimeStamps = new HashMap<>();
                // The lock serializes use of the monthlyWiseTimeStamps field, which
                // getMonthlyWiseTimeStamps fills, across requests on this instance.
                synchronized (this) {
                for (Map.Entry<String, Set<Date>> entry : policyWiseTimeStamps.entrySet()) {
                    // A fresh accumulator for each policy type, so the months of one type do not
                    // carry over into the next.
                    monthlyWiseTimeStamps = new TreeSet<>(new Comparator<Date>() {
                        @Override
                        public int compare(final Date d1, final Date d2) {
                            return d2.compareTo(d1); // descending order
                        }
                    });
                    // A CopyOnWriteArrayList lets getMonthlyWiseTimeStamps remove elements while
                    // iterating, because its iterators walk a snapshot.
                    List<Date> dateList = new CopyOnWriteArrayList<>();
                    dateList.addAll(entry.getValue());
                    // Stores the returned field reference; the next iteration assigns a new set,
                    // so this one stays as it is.
                    monthlyWisePolicyWiseTimeStamps.put(entry.getKey(), getMonthlyWiseTimeStamps(dateList));
                }
                }
            } else {
                monthlyWisePolicyWiseTimeStamps = policyWiseTimeStamps;
            }

            if (trendEntityList != null && !trendEntityList.isEmpty()) {
                for (Map.Entry<String, Set<Date>> entry : monthlyWisePolicyWiseTimeStamps.entrySet()) {
                    TrendDataByPolicyTypeDTO trendDataByPolicyTypeDTO = new TrendDataByPolicyTypeDTO();
                    trendDataByPolicyTypeDTO.setPolicyType(entry.getKey());
                    // Detail sets are keyed by day string, so a second instant on the same day
                    // compares equal and is not added. Instants run newest first, so the newest
                    // instant of each day is the one kept. Example: readings at 10:00 (5 MB) and
                    // 18:00 (7 MB) on one day leave one detail with 7 MB.
                    Set<PolicyTypeTrendDataDetails> policyTypeTrendDataDetailsSet = new TreeSet<>(
                            new Comparator<PolicyTypeTrendDataDetails>() {
                                @Override
                                public int compare(final PolicyTypeTrendDataDetails d1,
                                        final PolicyTypeTrendDataDetails d2) {
                                    return d2.getIsoTimestamp().compareTo(d1.getIsoTimestamp()); // descending order
                                }
                            });
                    // For each instant, sums the consumption of every row with this policy type at
                    // that instant across masters; the detail takes the master name of the last
                    // matching row.
                    for (Date date : entry.getValue()) {
                        PolicyTypeTrendDataDetails policyTypeTrendDataDetails = new PolicyTypeTrendDataDetails();
                        for (TrendEntity trendEntity : trendEntityList) {
                            calendar.setTimeInMillis(Long.parseLong(trendEntity.getReportTime()) * 1000);
                            if (entry.getKey().equalsIgnoreCase(trendEntity.getPolicyType())
                                    && date.compareTo(calendar.getTime()) == 0) {
                                policyTypeConsumptionMB = trendEntity.getPolicyTypeConsumptionMB()
                                        + policyTypeConsumptionMB;
                                policyTypeTrendDataDetails.setIsoTimestamp(isoDateFormat.format(date));
                                policyTypeTrendDataDetails.setTimestamp(dateFormat.format(date));
                                policyTypeTrendDataDetails.setPolicyTypeConsumptionMB(policyTypeConsumptionMB);
                                policyTypeTrendDataDetails.setMasterServerName(trendEntity.getMasterServerName());
                                // Later matches for the same instant add the same object again;
                                // the set already holds it, and its fields keep updating in place.
                                policyTypeTrendDataDetailsSet.add(policyTypeTrendDataDetails);
                                trendDataByPolicyTypeDTO.setPolicyTypeTrendDetail(policyTypeTrendDataDetailsSet);
                            }
                        }
                        // Reset per instant, so each detail holds only the sum for its own
                        // instant.
                        policyTypeConsumptionMB = 0.0D;
                    }

                    // Only a value that Boolean.parseBoolean reads as true, ignoring case, keeps
                    // just the newest detail.
                    if (capcityTrendFilter.get("latestFlag") != null
                            && Boolean.parseBoolean(capcityTrendFilter.get("latestFlag"))) {
                        Set<PolicyTypeTrendDataDetails> latestPolicyTypeTrendDataDetailsSet = new HashSet<>();
                        // The detail set is descending by day, so its first element is the newest
                        // day.
                        latestPolicyTypeTrendDataDetailsSet.add(policyTypeTrendDataDetailsSet.iterator().next());
                        trendDataByPolicyTypeDTO.setPolicyTypeTrendDetail(latestPolicyTypeTrendDataDetailsSet);
                    }

                    // prepare policy type timestamp details consumption and policy type
                    PolicyTypeTrendDataDetails tempPolicyTypeTrendDataDetails = trendDataByPolicyTypeDTO
                            .getPolicyTypeTrendDetail().iterator().next();
                    // The DTO-level consumption and day come from its newest detail, and
                    // DefaultBackupRunComparator orders the outer set by these two values.
                    trendDataByPolicyTypeDTO.setPolicyTypeConsumptionMB(
                            tempPolicyTypeTrendDataDetails.getPolicyTypeConsumptionMB());
                    trendDataByPolicyTypeDTO.setIsoTimestamp(tempPolicyTypeTrendDataDetails.getIsoTimestamp());
                    trendDataByPolicyTypeDTOs.add(trendDataByPolicyTypeDTO);
                }
            }

            int count = trendDataByPolicyTypeDTOs.size();

            if (count == 0) {
                throw new EmptyResultDataAccessException("No entity found", 404);
            }

            // The offset is checked against the number of policy types, which is the unit of
            // pagination here.
            paginationUtils.validateOffsetNotNegative(offset);

            paginationUtils.validateOffsetValue(offset, count);

            apiDocument = paginateAndSetMetaForTrendDataByPolicyType(limit, offset, count, trendDataByPolicyTypeDTOs);

            capacityAudit.audit(2604);

            return apiDocument;

        }
        throw new EmptyResultDataAccessException("No entity found", 404);

    }

    /**
     * The method returns the year and month wise timestamp
     *
     * @param dates
     * @return
     */
    private Set<Date> getMonthlyWiseTimeStamps(List<Date> dates) {
        // Each call keeps the newest remaining date, then drops every other date from the same
        // month and year. It recurses when a later date belongs to another month or year.
        // For example, Mar 20, Mar 5 and Feb 10 of one year keep Mar 20 and then Feb 10.
        if (!dates.isEmpty()) {
            // Collections.max picks the latest Date whatever the list order.
            Date date = Collections.max(dates);
            monthlyWiseTimeStamps.add(date);
            // Date's month and year accessors use the default time zone; getMonth is 0-based and
            // getYear counts from 1900, and only equality between dates is used here.
            int month = date.getMonth();
            int year = date.getYear();
            // remove(Object) drops the first element equal to date.
            dates.remove(date);
            // The loop walks the CopyOnWriteArrayList snapshot, so removals and recursive calls
            // change the list without disturbing this iteration.
            for (Date temp : dates) {
                if (temp.getMonth() == month && temp.getYear() == year) {
                    dates.remove(temp);
                }
                if (temp.getMonth() != month || temp.getYear() != year) {
                    getMonthlyWiseTimeStamps(dates);
                }

            }
        }
        // Returns the shared field, not a new set, so the caller resets the field before each
        // top-level call.
        return monthlyWiseTimeStamps;

    }

    /**
     * This method returns the top policy types trend data, with the rest grouped as "Others"
     *
     * @param capcityTrendFilter
     * @param topPolicyTypesCount
     * @return
     * @throws ParseException
     * @throws InvalidParameterException
     * @throws IOException
     * @throws FileNotFoundException
     */
    @SuppressWarnings({ "PMD.TooManyStaticImports", "PMD.NPathComplexity" })
    public NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>> getTrendDataByPolicyType(
            Map<String, String> capcityTrendFilter, int topPolicyTypesCount, Integer limit, Integer offset)
            throws IOException, InvalidParameterException, ParseException, FileNotFoundException {
        // Parses the isoTimestamp day strings of the mainSet entries.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        NBJSONCollectionDocumentWrapper<Set<TrendDataByPolicyTypeDTO>> apiDocument = null;

        // The top-N selection relies on mainSet keeping the order of DefaultBackupRunComparator:
        // newest day first, then highest consumption. mainSet holds every policy type; the limit
        // and offset page only the final result.
        Set<TrendDataByPolicyTypeDTO> mainSet = getTrendDataByPolicyTypeDefault(capcityTrendFilter,
                Integer.MAX_VALUE, 0).get();

        Set<TrendDataByPolicyTypeDTO> trendDataByPolicyTypeDTOs = null;

        // Checked only after the full set is built, so the default call, with its own audit event
        // and 404 on an empty result, runs first.
        if (topPolicyTypesCount <= 0) {
            throw new IllegalArgumentException("Parameter 'topPTConsumptionCount' must be geater than 0");
        }
        // Clamped to the number of policy types, so a request for 10 with 4 types becomes 4.
        if (topPolicyTypesCount > mainSet.size()) {
            topPolicyTypesCount = mainSet.size();
        }
        List<Date> latestAllTimeStamps = new ArrayList<>();

        for (TrendDataByPolicyTypeDTO trendDataByPolicyTypeDTO : mainSet) {
            latestAllTimeStamps.add(dateFormat.parse(trendDataByPolicyTypeDTO.getIsoTimestamp()));
        }

        // mainSet is non-empty here because the default call throws a 404 otherwise; index 0 holds
        // the newest day.
        Date defaultLatestDate = latestAllTimeStamps.get(0);

        int modifiedTopPolicyTypesCount = 1;

        latestAllTimeStamps = latestAllTimeStamps.subList(1, latestAllTimeStamps.size());

        // Counts how many leading entries share the newest day, stopping at the requested count.
        // Example: a request for 3 with days D, D, E gives 2, because the third entry has an
        // earlier day; a request for 1 skips the loop and keeps 1.
        if (topPolicyTypesCount > 1) {
            for (Date date : latestAllTimeStamps) {
                if (defaultLatestDate.compareTo(date) != 0) {
                    break;
                }
                if (++modifiedTopPolicyTypesCount == topPolicyTypesCount) {
                    break;
                }
            }
        }

        // The first modifiedTopPolicyTypesCount entries in mainSet order, kept in a LinkedHashSet
        // so that Others can be appended after them.
        trendDataByPolicyTypeDTOs = new LinkedHashSet<>(
                new ArrayList<>(Collections.unmodifiableSet(mainSet)).subList(0, modifiedTopPolicyTypesCount));

        int totalCount = mainSet.size();

        Set<TrendDataByPolicyTypeDTO> remainingSet = null;

        TrendDataByPolicyTypeDTO trendDataByPolicyTypeDTO = new TrendDataByPolicyTypeDTO();

        // Entries after topPolicyTypesCount are merged into one "Others" entry. The split uses the
        // adjusted count, not the requested one.
        if (totalCount > modifiedTopPolicyTypesCount) {
            trendDataByPolicyTypeDTO.setPolicyType("Others");
            // Detail set keyed by day, newest first, like the per-type sets.
            Set<PolicyTypeTrendDataDetails> policyTypeTrendDataDetailsSet = new TreeSet<>(
                    new Comparator<PolicyTypeTrendDataDetails>() {
                        @Override
                        public int compare(final PolicyTypeTrendDataDetails d1,
                                final PolicyTypeTrendDataDetails d2) {
                            return d2.getIsoTimestamp().compareTo(d1.getIsoTimestamp()); // descending order
                        }
                    });
            // Every entry after the top ones, in mainSet order.
            remainingSet = new LinkedHashSet<>(
                    new ArrayList<>(mainSet).subList(modifiedTopPolicyTypesCount, totalCount));

            Iterator<TrendDataByPolicyTypeDTO> remainingSetItr = remainingSet.iterator();

            // Each key joins the day and the full timestamp with an underscore; DATE_FORMAT output
            // contains no underscore, so split gives back exactly the two parts.
            Set<String> remainingUniqueTimestamps = new HashSet<>();

            while (remainingSetItr.hasNext()) {
                TrendDataByPolicyTypeDTO remainingTrendDataByPolicyTypeDTO = remainingSetItr.next();
                Iterator<PolicyTypeTrendDataDetails> policyTypeTrendDataDetailsItr = remainingTrendDataByPolicyTypeDTO
                        .getPolicyTypeTrendDetail().iterator();
                while (policyTypeTrendDataDetailsItr.hasNext()) {
                    PolicyTypeTrendDataDetails tempPolicyTypeTrendDataDetails = policyTypeTrendDataDetailsItr.next();
                    remainingUniqueTimestamps
                            .add(tempPolicyTypeTrendDataDetails.getIsoTimestamp().concat("_")
                                    .concat(tempPolicyTypeTrendDataDetails.getTimestamp()));
                }
            }

            // For each key, sums the consumption of every remaining detail on the same day,
            // matching only the day part. Example: remaining types with 10 and 5 MB on one day
            // give Others 15 MB for that day. Keys for the same day with different times give
            // equal sums, and the day-keyed set keeps only the first one added.
            for (String timeStamp : remainingUniqueTimestamps) {
                double policyConsumptionMB = 0.0D;
                PolicyTypeTrendDataDetails remainingPolicyTypeTrendDataDetails = new PolicyTypeTrendDataDetails();

                for (Iterator<TrendDataByPolicyTypeDTO> remainingSetItr1 = remainingSet
                        .iterator(); remainingSetItr1.hasNext();) {
                    remainingPolicyTypeTrendDataDetails.setTimestamp(timeStamp.split("_")[1]);
                    remainingPolicyTypeTrendDataDetails.setIsoTimestamp(timeStamp.split("_")[0]);
                    TrendDataByPolicyTypeDTO remainingTrendDataByPolicyTypeDTO = remainingSetItr1.next();
                    Iterator<PolicyTypeTrendDataDetails> policyTypeTrendDataDetailsItr = remainingTrendDataByPolicyTypeDTO
                            .getPolicyTypeTrendDetail().iterator();
                    while (policyTypeTrendDataDetailsItr.hasNext()) {
                        final PolicyTypeTrendDataDetails policyTypeTrendDataDetails = policyTypeTrendDataDetailsItr
                                .next();
                        if (timeStamp.split("_")[0].equalsIgnoreCase(policyTypeTrendDataDetails.getIsoTimestamp())) {
                            policyConsumptionMB += policyTypeTrendDataDetails.getPolicyTypeConsumptionMB();
                        }
                    }
                    // The fixed day 1970-01-01 and 0 MB make DefaultBackupRunComparator place
                    // Others after every entry with a later day when the page is re-sorted.
                    trendDataByPolicyTypeDTO.setIsoTimestamp("1970-01-01");
                    trendDataByPolicyTypeDTO.setPolicyTypeConsumptionMB(0D);
                    remainingPolicyTypeTrendDataDetails.setPolicyTypeConsumptionMB(policyConsumptionMB);
                    // Adding the same detail object once for each remaining entry leaves one
                    // element, because the set compares by day.
                    policyTypeTrendDataDetailsSet.add(remainingPolicyTypeTrendDataDetails);
                }
            }

            trendDataByPolicyTypeDTO.setPolicyTypeTrendDetail(policyTypeTrendDataDetailsSet);

            trendDataByPolicyTypeDTOs.add(trendDataByPolicyTypeDTO);

        }

        // The count includes the Others entry when there is one.
        int count = trendDataByPolicyTypeDTOs.size();

        if (count == 0) {
            throw new EmptyResultDataAccessException("No entity found", 404);
        }

        paginationUtils.validateOffsetNotNegative(offset);

        paginationUtils.validateOffsetValue(offset, count);

        // The page is re-sorted by DefaultBackupRunComparator, so the LinkedHashSet order matters
        // only for skip and limit.
        apiDocument = paginateAndSetMetaForTrendDataByPolicyType(limit, offset, count, trendDataByPolicyTypeDTOs);

        capacityAudit.audit(2604);

        return apiDocument;

    }

    // Returns a page of master trend DTOs after the full filter chain of
    // getTrendDetailsByMasterDefault, with meta that adds the master count and latest-day
    // consumption captured by getMetaForTrend. A limit that fails validateLimitValue is rejected
    // before any file is read, and an empty filtered list gives a 404. Example: if the meta
    // captured {3=120.0}, the page meta reports mastersCount 3.0 and
    // consolidatedMasterConsumptionMB 120.0 whatever the filters removed.
    public NBJSONCollectionDocumentWrapper<List<MasterTrendDetailsDTO>> getTrendConsumptionDefault(String filter,
            Integer limit, Integer offset)
            throws InvalidParameterException, FilterFormatException, IOException, FileNotFoundException {

        int masterCount = 0;

        double consolidatedMasterConsumprionMB = 0.0D;

        paginationUtils.validateLimitValue(limit, Integer.MAX_VALUE);

        List<MasterTrendDetailsDTO> masterTrendDetailsDTOList = null;

        NBJSONCollectionDocumentWrapper<List<MasterTrendDetailsDTO>> apiDocument = null;

        masterTrendDetailsDTOList = getTrendDetailsByMasterDefault(filter);

        // Filled by getMetaForTrend during the call above on this same thread; the map has one
        // entry.
        Map<Integer, Double> mastersMeta = mastersMetaThread.get();

        Set<Integer> metaSet = mastersMeta.keySet();

        // The loop reads that single entry's key and value.
        for (Integer integer : metaSet) {
            int count = integer;
            masterCount = count;
            consolidatedMasterConsumprionMB = mastersMeta.get(masterCount);
        }

        int count = masterTrendDetailsDTOList.size();

        LOGGER.debug("masterTrendDetailsDTOList-->" + masterTrendDetailsDTOList);

        if (count == 0) {
            throw new EmptyResultDataAccessException(NO_ENTITY_FOUND, 404);
        }

        // Offset negative validation
        paginationUtils.validateOffsetNotNegative(offset);
        // Offset Value shouldn't be greater than or equal to total number of result
        paginationUtils.validateOffsetValue(offset, count);

        // Paginate and prepare meta data
        apiDocument = paginateAndSetMetaForTrend(limit, offset, count, masterCount, consolidatedMasterConsumprionMB,
                masterTrendDetailsDTOList);
        LOGGER.debug("IF Called paginateAndSetMeta-->" + apiDocument);
        LOGGER.debug("apiDocument-->" + apiDocument);

        apiDocument.setSerializationSettings(new SerializationSettings.Builder().build());

        capacityAudit.audit(2603);

        return apiDocument;
    }
}
