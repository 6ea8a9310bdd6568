/*
 * Backs a VMware query builder: it lists the rule fields (optionally narrowed by an OData name
 * filter), fetches the possible values of a field, checks query syntax by converting OData to VIP
 * and back, and starts, polls and cancels test discovery queries. Each public method runs its
 * input through the converters, calls the NBSL facade, and maps what the facade returns to
 * response DTOs. Facade results come back through holder objects that the call fills as out
 * parameters and that are read afterwards via their value field. A test query runs in order:
 * initiateTestQuery returns an id, getDiscoveryQueryTestResult polls that id, and
 * cancelDiscoveryTest stops it.
 */
package com.cyvira.config.vmware.service;

import Symantec.NetBackup.SL.NCFMgmt.DiscoveredData;
import Symantec.NetBackup.SL.NCFMgmt.DiscoveredDataSeqHolder;
import Symantec.NetBackup.SL.NCFMgmt.ValueSeqHolder;

import com.cyvira.config.policies.dto.QueryType;
import com.cyvira.config.policies.util.VcdQueryUtil;
import com.cyvira.config.servers.service.VmServerService;
import com.cyvira.config.vmware.converter.VmwareConverter;
import com.cyvira.config.vmware.enums.FieldDatatype;
import com.cyvira.config.vmware.exception.NoVmServersConfiguredException;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.config.vmware.model.dto.DiscoveryQueryTestResultDto;
import com.cyvira.config.vmware.model.dto.DiscoveryQueryTestResultResponseDto;
import com.cyvira.config.vmware.model.dto.InitiateTestQueryRequest;
import com.cyvira.config.vmware.model.dto.InitiateTestQueryResultDto;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldValuesDto;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldValuesRequest;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldsDto;
import com.cyvira.config.vmware.model.dto.RuleFieldDto;
import com.cyvira.config.vmware.model.dto.RuleFieldValuesDto;
import com.cyvira.config.vmware.model.dto.ValidateQuerySyntaxRequestDto;
import com.cyvira.config.vmware.model.dto.ValidateQuerySyntaxResponseDto;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbsl.VmwareNBSLFacade;
import com.cyvira.vmware.converter.QueryFilterConverter;
import com.cyvira.vmware.converter.viptoodata.OdataFilterResult;
import com.cyvira.vmware.converter.viptoodata.VipToOdataConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.omg.CORBA.BooleanHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton; apart from the logger and constants, every field is a final injected
 * collaborator, so calls share no mutable state.
 */
@Service
public class VmwareQueryService {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareQueryService.class);
    private final QueryFilterConverter odataToVipConverter;
    private final VipToOdataConverter vipToOdataConverter;
	private final VmwareNBSLFacade vmwareNBSLFacade;
    private final VmwareConverter converter;
    private final VcdQueryUtil vcdQueryUtil;
    private final VmServerService vmServerService;
    private static final String VMWARE = "vmware";
    private static final String VM_SERVER_KEYWORD = "://@";
    private static final String DISCOVERY_SERVER_KEYWORD = "/;discovery_server=";
    private static final String TEST_QUERY_PREFIX = "vmware:/;testquery?filter=";
    /**
     * Characters that encodeQuery percent-encodes; every other character is copied unchanged, so
     * ':' becomes "%3A" while a space stays a space.
     */
    private static final Collection<Character> NEED_ENCODING = 
            Collections.unmodifiableCollection(Arrays.asList(new Character[] {':', '%', '/', '?', '#', '[', ']', '@', '+', '\\'}));
    
    /**
     * Private, so instances come only from Spring, which can invoke a private constructor
     * reflectively for injection.
     */
    @Autowired
    private VmwareQueryService(VmwareNBSLFacade vmwareNBSLFacade, VmwareConverter converter,
            QueryFilterConverter odataToVipConverter, VipToOdataConverter vipToOdataConverter, VcdQueryUtil vcdQueryUtil,
            VmServerService inputVmServerService) {
        this.vmwareNBSLFacade = vmwareNBSLFacade;
        this.converter = converter;
        this.odataToVipConverter = odataToVipConverter;
        this.vipToOdataConverter = vipToOdataConverter;
        this.vcdQueryUtil = vcdQueryUtil;
        this.vmServerService = inputVmServerService;
    }

    /**
     * fetchs the fields that is supported to construct a vmware rule.
     *
     * @param filter -  optional odata basic filter expression.
     * @return the supported fields that match the filter
     */
    @SuppressWarnings("PMD.GuardLogStatement")
    public QueryBuilderFieldsDto getFieldDetails(String filter) throws InvalidODataFilterException {
        final String who = "getFieldDetails ";

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "fetching field details( filter: " + filter + ")");
        }

        // The facade result is converted into a TreeSet that applyFilter then shrinks in place, so
        // the size logged below is the count after filtering.
        TreeSet<RuleFieldDto> ruleFieldDtos = converter.convertToRuleFieldDto(vmwareNBSLFacade.getFieldDetails());
        applyFilter(filter, ruleFieldDtos);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "fetched the details with total rules: " + ruleFieldDtos.size());
        }

        // create rulefieldsdto
        return new QueryBuilderFieldsDto(ruleFieldDtos);
    }

    /**
     * Removes the fields that don't meet the filter condition; every field is checked one by one.
     *
     * @param filter
     * @param unFilteredFields
     */
    private void applyFilter(String filter, TreeSet<RuleFieldDto> unFilteredFields) throws InvalidODataFilterException {
        // A null or empty filter removes nothing, so every field is returned.
        if (filter != null && !filter.isEmpty()) {
            RuleFieldExpressionVisitor visitor = parseFilter(filter);
            Iterator<RuleFieldDto> i = unFilteredFields.iterator();

            //remove the rules that doesn't meet the condition specified in the filter.
            while (i.hasNext()) {
                String fieldName = i.next().getOdataFilterFieldName();
                // A field matches when its OData name starts with the condition value; a null name
                // never matches.
                boolean matchesNameCondition = fieldName != null && fieldName.startsWith(visitor.getExpressionConditionValue());
                // A field is removed when the negation flag equals the match result. For condition
                // "vm" without negation, "vmName" (match true, negated false) is kept and "host"
                // (match false) is removed. With negation, "vmName" is removed and "host" kept. A
                // null-named field is removed without negation and kept with it.
                if (visitor.isExpressionNegated() == matchesNameCondition) {
                    i.remove();
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("filtered out field: " + fieldName);
                    }
                }
            }
        }
    }

    private RuleFieldExpressionVisitor parseFilter(String filter) throws InvalidODataFilterException {

        try {
            // The entity model is built from the two DTO classes, so property names in the filter
            // resolve against QueryBuilderFieldsDto and RuleFieldDto.
            DefaultEdmProvider edm = new DefaultEdmProvider(Collections.singletonList(QueryBuilderFieldsDto.class),
                    Collections.singletonList(RuleFieldDto.class));

            FilterConverter filterConverter = new FilterConverter(edm);

            //parse the filter string into an expression tree
            NBExpression expression = filterConverter.convertFilterToExpression(filter, QueryBuilderFieldsDto.class);
            RuleFieldExpressionVisitor visitor = new RuleFieldExpressionVisitor();

            //visit the expression and check the fieldname condition.
            expression.accept(visitor);
            return visitor;
        } catch (InvalidODataFilterException exe) {
            throw exe;
        } catch (NBExpressionVisitException e) {
            LOGGER.error(e, e);
            throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));
        }
    }

    /**
     * Fetches all the field values of a Field.
     *
     * @param fvRequest - requested field details
     * @return {@link QueryBuilderFieldValuesDto} populated with field values.
     */
    @SuppressWarnings({"ProhibitedExceptionDeclared", "PMD.GuardLogStatement"})
    public QueryBuilderFieldValuesDto getPossibleFieldValues(QueryBuilderFieldValuesRequest fvRequest)
            throws InvalidInputException, NBException {
        final String who = "getPossibleFieldValues ";
        QueryBuilderFieldValuesRequest.SchemeType schemeName = fvRequest.getSchemeName();
        String fieldName = fvRequest.getFieldName();
        String discoveryServerName = fvRequest.getDiscoveryHostName();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "fetching field values");
            LOGGER.debug("QueryBuilderFieldValuesRequest request" + fvRequest);
        }

        RuleFieldValuesDto ruleFieldValues;
        // Keyword-valued fields are looked up with only the scheme and field name; all other types
        // are looked up through a URI tied to the discovery host.
        if (FieldDatatype.KEYWORD_VALUE == fvRequest.getFieldType()) {
            ruleFieldValues = getPopulateFieldPossibleValues(schemeName, fieldName);
        } else {
            StringBuilder buff = new StringBuilder(VMWARE).append(VM_SERVER_KEYWORD)
                    .append(discoveryServerName).append(DISCOVERY_SERVER_KEYWORD).append(discoveryServerName);
            String[] uri = new String[] { buff.toString() };
            ruleFieldValues = getPopulateFieldPossibleValuesUsingUri(schemeName, fieldName, uri);
        }

        // The single field's values are wrapped in a one-entry set, so the count logged below is
        // one.
        Set<RuleFieldValuesDto> ruleFieldValuesDtos = new HashSet<>();
        ruleFieldValuesDtos.add(ruleFieldValues);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "fetched the field values with total field values of: " + ruleFieldValuesDtos.size());
        }

        return new QueryBuilderFieldValuesDto(ruleFieldValuesDtos);
    }

    /**
     *
     * @return true if vm servers are configured otherwise false
     * @throws NBException
     */
    boolean hasVmServersConfigured() throws NBException {
        // Matches servers of any of the three VMware server types; the method reports true when at
        // least one is returned.
        final String filter = "(serverType eq 'VMWARE_VIRTUAL_CENTER_SERVER') or (serverType eq 'VMWARE_ESX_SERVER') or (serverType eq 'VMWARE_RESTORE_ESX_SERVER')";
        Collection<VmServer> vmServers = vmServerService.fetchAll(filter, false);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("hasVmServersConfigured(): " + vmServers.size() + " vm servers configured.");
        }
        return vmServers != null && !vmServers.isEmpty();
    }
    
    @SuppressWarnings("PMD.GuardLogStatement")
    public InitiateTestQueryResultDto initiateTestQuery(InitiateTestQueryRequest request) throws InvalidInputException, NBException {
        final String who = "initiateTestQuery ";
        
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "initiating test query, testQuery=" + request.getTestQuery());
        } 
        
        try {
            String fullQuery = request.getTestQuery();
            List<String> fullQueries = new ArrayList<>();
            // A null test query leaves the list empty, which sends it to the single-filter branch
            // below.
            if(Objects.nonNull(fullQuery)) {
                // Each line of the request text is treated as a separate query.
                fullQueries = Arrays.asList(fullQuery.split("\n"));
            }
            
            String vipTestQuery;
            // When the lines pass the VCD or raw VM check, they are transformed together.
            // Otherwise the whole text is converted from OData to a VIP filter, its reserved
            // characters are encoded, and it is prefixed with the testquery scheme. A converted
            // filter "a:b" becomes "vmware:/;testquery?filter=a%3Ab".
            if (!fullQueries.isEmpty() && vcdQueryUtil.areValidVcdOrRawVMQueries(fullQueries)) {
                vipTestQuery = vcdQueryUtil.getTransformedQueries(fullQueries, true, QueryType.ODATA);
            } else {
                vipTestQuery = TEST_QUERY_PREFIX + encodeQuery(odataToVipConverter.getFilterFor(fullQuery));
            }
            
            // The server check runs after conversion, so malformed input reports a conversion
            // error even when no VMware servers exist.
            if (!hasVmServersConfigured()) {
                throw new NoVmServersConfiguredException();
            }
            // The returned id is what callers later pass to getDiscoveryQueryTestResult and
            // cancelDiscoveryTest.
            long queryId = vmwareNBSLFacade.performVmwareTestQuery(vipTestQuery, request.getDiscoveryHost(),
                    request.getAlternateClientName(), request.getSnapshotMethod(), request.getSnapshotArgs(), request.getStreamingAttribute());
            InitiateTestQueryResultDto result = new InitiateTestQueryResultDto(queryId);
            
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug(who+"Initiated Test Query, queryId: " + queryId);
            }
            
            return result;
        } catch (NBExpressionVisitException | UnsupportedEncodingException e) {
            LOGGER.error(who + "conversion from Odata to VIP failed", e);
            throw new InvalidInputException(9401, e);
        }
    }

    /**
     *
     * @param schemeName - scheme whose NBSL value is queried
     * @param fieldName
     * @return the possible values of the field
     * @throws NBException
     * @throws InvalidInputException
     */
    private RuleFieldValuesDto getPopulateFieldPossibleValues(QueryBuilderFieldValuesRequest.SchemeType schemeName, String fieldName) throws NBException, InvalidInputException {
        // The holders are filled by the facade and read only when it returns true; a false return
        // becomes an NBException and the holders are discarded.
        ValueSeqHolder valueSeq = new ValueSeqHolder();
        BooleanHolder booleanHolder = new BooleanHolder();
        String schemeNameString = schemeName.getNbslValue();

        if (vmwareNBSLFacade.populateFieldPossibleValues(schemeNameString, fieldName, valueSeq, booleanHolder)) {
            return convertToRuleFieldValuesDto(fieldName, valueSeq, booleanHolder);
        } else {
            throw new NBException("Problem while trying to retrieve query field values");
        }
    }

    /**
     * Works like getPopulateFieldPossibleValues, but also passes the URI sequence so the facade
     * resolves values against the given discovery server.
     */
    private RuleFieldValuesDto getPopulateFieldPossibleValuesUsingUri(QueryBuilderFieldValuesRequest.SchemeType schemeName, String fieldName, String[] uriSeq) throws NBException, InvalidInputException {
        ValueSeqHolder valueSeq = new ValueSeqHolder();
        BooleanHolder booleanHolder = new BooleanHolder();
        String schemeNameString = schemeName.getNbslValue();

        if (vmwareNBSLFacade.populateFieldPossibleValuesUsingUri(schemeNameString, fieldName, uriSeq, valueSeq, booleanHolder)) {
            return convertToRuleFieldValuesDto(fieldName, valueSeq, booleanHolder);
        } else {
            throw new NBException("Problem while trying to retrieve query field values");
        }
    }
    
    
    public ValidateQuerySyntaxResponseDto validateQuerySyntax(ValidateQuerySyntaxRequestDto dto) throws NBExpressionVisitException {
        final String who = "validateQuerySyntax ";
        String vipString;
        
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "converting to VIP and validating the query: " + dto.getQuery());
        }

        String fullQuery = dto.getQuery();
        // The query must be non-null here, because it is split on newlines without a null check.
        List<String> fullQueries = Arrays.asList(fullQuery.split("\n"));
        
        boolean isVcdQuery = vcdQueryUtil.areValidVcdOrRawVMQueries(fullQueries);
        if (isVcdQuery) {
            vipString = vcdQueryUtil.getTransformedQueries(fullQueries, false, QueryType.ODATA);
        } else {
            // A non-VCD query is converted to VIP with the plain filter prefix and no character
            // encoding, unlike the test-query form in initiateTestQuery.
            vipString = "vmware:/?filter=" + odataToVipConverter.getFilterFor(dto.getQuery());
        }
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "intermediate VIP query: " + vipString);
        }
        
        ValidateQuerySyntaxResponseDto response = new ValidateQuerySyntaxResponseDto();
        // VCD or raw VM text is returned unchanged as a single query and always marked complex; it
        // is not converted back.
        if (isVcdQuery) {
            response.setIsComplex(true);
            response.setQueries(Collections.singletonList(fullQuery));
        } else {
            // Plain OData queries make a round trip back from VIP, so the response carries the
            // filters and complexity flag as the reverse converter derives them.
            OdataFilterResult odataFilterResult = vipToOdataConverter.convert(vipString);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "output odata query: " + odataFilterResult.getFilters());
            }

            response.setQueries(odataFilterResult.getFilters());
            response.setIsComplex(odataFilterResult.isComplex());
        }

        return response;
    }
    
    public DiscoveryQueryTestResultResponseDto getDiscoveryQueryTestResult(int testQueryId) {
        DiscoveredDataSeqHolder discDataHolder = new DiscoveredDataSeqHolder();
        // The facade reports whether discovery for this id has finished and fills the holder with
        // the discovered entries, which are read only when it has.
        boolean isDiscoveryDone = vmwareNBSLFacade.isDiscoveryDone(testQueryId, discDataHolder);
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("getDiscoveryQueryTestResult Getting discovery results for testQueryId: " + testQueryId + " and Status is: " + isDiscoveryDone);
        }
        // An unfinished discovery gets an empty result that still carries the id, so the caller
        // can poll again.
        if(!isDiscoveryDone) {
            DiscoveryQueryTestResultResponseDto responseDto = new DiscoveryQueryTestResultResponseDto();
            responseDto.setIsDiscoveryDone(false);
            responseDto.setId(Integer.toString(testQueryId));
            responseDto.setDiscoveryQueryTestResult(Collections.emptyList());
            return responseDto;
        }
        return convertToDiscoveryQueryTestResultDto(discDataHolder, testQueryId);
    }
    
    /**
     * Works one character at a time: only characters in NEED_ENCODING go through URLEncoder with
     * UTF-8. "a/b c" becomes "a%2Fb c", '+' becomes "%2B", '%' becomes "%25", and spaces and
     * letters pass through as they are.
     */
    public String encodeQuery(String query) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (NEED_ENCODING.contains(c)) {
                sb.append(URLEncoder.encode(String.valueOf(c), StandardCharsets.UTF_8.toString()));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    private DiscoveryQueryTestResultResponseDto convertToDiscoveryQueryTestResultDto(DiscoveredDataSeqHolder discDataHolder,
            int testQueryId) {
        // A finished discovery with no entries is treated as a test query that does not exist and
        // raises ResourceNotFoundException.
        List<DiscoveredData> discoveredData = Arrays.asList(discDataHolder.value);
        
        if (discoveredData.isEmpty()) {
            throw new ResourceNotFoundException(new LocalizableMessage("config.error.vmware.test.query.does.not.exist"));
        }
        
        DiscoveryQueryTestResultResponseDto responseDto = new DiscoveryQueryTestResultResponseDto();
        List<DiscoveryQueryTestResultDto> responseData = new ArrayList<>();
        
        discoveredData.forEach(
                (d) -> {
                    // the entries are read through the NBU_7_6_0 data type
                    Symantec.NetBackup.SL.NCFMgmt.NBU_7_6_0.DiscoveredData dd = (Symantec.NetBackup.SL.NCFMgmt.NBU_7_6_0.DiscoveredData) (Object) d;
                    // VMState.valueOf needs the entry's state text to equal a VMState constant
                    // name exactly; any other text throws IllegalArgumentException and aborts the
                    // whole conversion.
                    responseData.add(
                            new DiscoveryQueryTestResultDto(dd.snapshotHost, dd.isExcluded,
                                    DiscoveryQueryTestResultDto.VMState.valueOf(dd.state.toString()), dd.errorMsg));
                });

        responseDto.setIsDiscoveryDone(true);
        responseDto.setId(Integer.toString(testQueryId));
        responseDto.setDiscoveryQueryTestResult(responseData);

        return responseDto;
    }

    private RuleFieldValuesDto convertToRuleFieldValuesDto(String fieldName, ValueSeqHolder valueSeq,
                                                           BooleanHolder booleanHolder) {
        // The facade's array is wrapped as a fixed-size list, and the holder's boolean is passed
        // straight through as the DTO's flag.
        List<String> values = Arrays.asList(valueSeq.value);
        return new RuleFieldValuesDto(values, fieldName, booleanHolder.value);
    }
    
    public void cancelDiscoveryTest(int testQueryId) {
        if (LOGGER.isDebugEnabled()) { 
            LOGGER.debug("cancelDiscoveryTest Cancelling discovery operations for testQueryId: " + testQueryId);
        }
        // Cancellation is delegated directly by id; nothing here checks whether the id exists or
        // has already finished.
        vmwareNBSLFacade.cancelDiscovery(testQueryId);
    }
}
