package com.cyvira.config.oracle.controller;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.linkTo;
import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.OracleRACDatabaseNotFoundException;
import com.cyvira.config.exception.OracleUnauthorizedException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.dto.OracleCopyAreaInfoDto;
import com.cyvira.config.oracle.dto.OracleDataFilesDto;
import com.cyvira.config.oracle.dto.OracleDatabaseDto;
import com.cyvira.config.oracle.dto.OracleDatabaseFullDto;
import com.cyvira.config.oracle.dto.OracleDatabasePatchRequestDto;
import com.cyvira.config.oracle.dto.OracleDumpAreaDto;
import com.cyvira.config.oracle.dto.OraclePDBSDto;
import com.cyvira.config.oracle.dto.OracleRACCredsValidationDto;
import com.cyvira.config.oracle.dto.OracleRACCredsValidationResponseDto;
import com.cyvira.config.oracle.dto.OracleTableSpacesDto;
import com.cyvira.config.oracle.service.OracleDatabaseService;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.validation.constraints.Min;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(objectNamespace = { "PROTECTION", "POLICIES" })
@RequestMapping(value = "/config/workloads/oracle")
public class OracleDatabaseController
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleDatabaseController.class);
    // Default sort field for the database list when the client gives no sort parameter.
    private static final String DEFAULT_SORT_FIELD = "DatabaseUniqueName";
    // Path used by PATCH. It takes the same slot as the {databaseId} used by get and delete, under
    // a different variable name.
    private static final String ORACLE_DATABASES_PATCH_URL_SUFFIX = "/databases/{databaseKey}";

    private final OracleDatabaseService service;
    
    @Autowired
    public OracleDatabaseController(OracleDatabaseService inputService)
    {      
        this.service = inputService;
    }
    
    /**
     * Create an Oracle RAC database
     * @param database DTO with new RAC database fields
     * @param request an instance of HttpServletRequest
     * @param validationResult data binding result
     * @return the databases's DTO
     * @throws CyviRaValidationException when database validation fails
     * @throws NBException An error occurs during creating the Oracle RAC database
     * @throws ConflictingRequestException when the method fails to create database
     * @throws NotInRepositoryException when the method fails to create database
     * @throws InvalidInputException when the method fails to create database
     * @throws OracleGenericException when the method fails to create database
     */
    @RequiresOperations(value = {
        @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
        @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
        logicalOperator = RequiresOperations.LogicalOperator.OR)
    @PostMapping(value = "/databases",
                consumes = "application/vnd.cyvira+json",
                produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<OracleDatabaseFullDto> createDatabase(
            @Valid @RequestBody OracleDatabaseDto database,
            BindingResult validationResult, HttpServletRequest request)
            throws CyviRaValidationException, NBException,
            ConflictingRequestException, NotInRepositoryException,
            InvalidInputException, OracleGenericException
    {
        //method to create a new Oracle RAC database
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("createDatabase(): " + database);
        }
        
        //validate the input data
        if (validationResult.hasErrors())
        {
            // Code 8961 is also used for patch validation failures.
            throw new CyviRaValidationException(8961, validationResult);
        }
        
        OracleDatabaseFullDto databaseFullDto = this.service.createDatabase(database);
        
        HttpHeaders httpHeaders = buildDatabaseResponseHTTPHeaders(databaseFullDto, request); 
        return new ResponseEntity<OracleDatabaseFullDto>(databaseFullDto, httpHeaders, HttpStatus.CREATED);
    }

    // Builds the Location and ETag headers shared by create and get. methodOn only records the
    // getDatabase call so the link builder can produce its URL; getDatabase does not actually run
    // here.
    private HttpHeaders buildDatabaseResponseHTTPHeaders(
            OracleDatabaseFullDto databaseFullDto, HttpServletRequest request)
            throws NotInRepositoryException, InvalidInputException {
        LOGGER.debug("Getting HTTP headers for Oracle RAC database response...");
        HttpHeaders httpHeaders = new HttpHeaders();
        
        //Location header
        Link link = new Link(linkTo(methodOn(OracleDatabaseController.class)
                .getDatabase(databaseFullDto.getDatabaseKey(), request)).withSelfRel().getHref());
        httpHeaders.setLocation(URI.create(link.getHref()));
        
        // The ETag carries the current update verifier. Clients must send it in If-Match when they
        // delete or patch.
        httpHeaders.setETag(getEtagValue(databaseFullDto));
        return httpHeaders;
    }
    
    /**
     * It gets the database created in Cyvira
     * @param databaseId the database id to get
     * @param request an instance of HttpServletRequest
     * @return an instance of databaseDTO that gets from the repository
     * @throws NotInRepositoryException Throws when can't find the database
     * @throws InvalidInputException when the input data is invalid
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(
        value = "/databases/{databaseId}", 
        produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<OracleDatabaseFullDto> getDatabase(
            @PathVariable String databaseId, HttpServletRequest request)
            throws NotInRepositoryException, InvalidInputException
    {
        Integer id = validateDatabaseId(databaseId);
        
        OracleDatabaseFullDto databaseDto = service.getDatabase(id);
        HttpHeaders httpHeaders = buildDatabaseResponseHTTPHeaders(databaseDto, request); 
        
        return new ResponseEntity<OracleDatabaseFullDto>(databaseDto, 
                httpHeaders, HttpStatus.OK);
    }
    
    /**
     * It deletes the Oracle RAC database from the server
     * @param verifier the e-tag from the If-Match header
     * @param databaseId the database id to delete
     * @throws VerifierMatchFailedException the when the verifier doesn't match in our database
     * @throws NBException Error occurs while processing delete request
     * @throws OracleGenericException when the database with an id does not exist
     * @throws InvalidInputException when the input data is invalid
     * @throws InstanceNotFoundException no instance found in the database
     */
    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @DeleteMapping(value = "/databases/{databaseId}")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> deleteDatabase(
            @RequestHeader(HttpHeaders.IF_MATCH) String verifier,
            @PathVariable String databaseId)
            throws VerifierMatchFailedException, NBException,
            OracleGenericException, InvalidInputException, InstanceNotFoundException
    {
        //method to delete an Oracle RAC database
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Deleting database with id " + databaseId);
        }
        
        // For delete, only the key and the verifier are filled in on an otherwise empty DTO.
        OracleDatabaseFullDto databaseFullDto = new OracleDatabaseFullDto();
        
        // The parsed number is discarded here. The call serves to reject non-integer ids before
        // the raw string is stored as the key.
        validateDatabaseId(databaseId);
        databaseFullDto.setDatabaseKey(databaseId);
        
        // If-Match is required, because the header annotation has no required=false. A missing
        // header is rejected before this method runs.
        databaseFullDto.setUpdateVerifier(parseVerifier(verifier));
        this.service.deleteDatabase(databaseFullDto);
        
        // Delete sends no body and no headers, so no ETag is returned.
        return new ResponseEntity<Void>(null, null, HttpStatus.NO_CONTENT);
    }
    
    // Accepts only ids that Integer.parseInt can read, including negative values such as "-3".
    // Whitespace, decimals and overflow raise InvalidInputException.
    private Integer validateDatabaseId(String databaseId)
            throws InvalidInputException
    {
        Integer databaseIdInt = null;
        // Database id is expected to be int
        try
        {
            databaseIdInt = Integer.parseInt(databaseId);
        }
        catch (NumberFormatException e)
        {
            LOGGER.error(e, e);
            throw new InvalidInputException();
        }
        return databaseIdInt;
    }

    // Converts an If-Match value into the numeric update verifier. Surrounding quotes are stripped
    // only when the value both starts and ends with a double quote, so "42" becomes 42 and a bare
    // 42 is kept as is. A single leading quote with no closing quote is left in place, and
    // Long.parseLong then rejects it. Any non-numeric, empty or out-of-range value turns into
    // InvalidInputException.
    private long parseVerifier(String verifier) throws InvalidInputException
    {
        // stripping out quotes on verifier header.  The
        // java library will return the ETag value as "123456789".
        // we want this to be 123456789.
        String unquotedVerifier;
        // A value that is just one quote character passes both checks. For that value substring(1,
        // 0) throws StringIndexOutOfBoundsException instead of InvalidInputException, because the
        // first quote is also the last.
        if (verifier.startsWith("\"") && verifier.endsWith("\""))
        {
            // strip them out
            unquotedVerifier = verifier.substring(1, verifier.length() - 1);
        }
        else
        {
            // leave as is.
            unquotedVerifier = verifier;
        }

        // parse verifier to long value.
        long realVerifierValue = 0;
        // Long.parseLong accepts a leading sign, so "-5" becomes -5. It rejects whitespace,
        // decimals and values beyond the long range, and each of those ends up as
        // InvalidInputException.
        try
        {
            realVerifierValue = Long.parseLong(unquotedVerifier);
        }
        catch (NumberFormatException e)
        {
            LOGGER.error(e, e);
            throw new InvalidInputException();
        }
        
        return realVerifierValue;
    }
    
    private void validateTextData(final String filedName,
            final String fieldValue) {
        Validate.notBlank(fieldValue, filedName + " is null or blank");
    }

    private void validateIntegerData(final String filedName,
            final Integer fieldValue) {
        Validate.notNull(fieldValue, filedName + " is null");
    }

    // Rejects a patch that names no database or changes nothing. A blank databaseKey fails at
    // once. After that, the request is refused only when all four text fields are blank, both
    // integer fields are null, and credentials are null. A single valid field, or credentials
    // alone, is enough to pass. Error text from fields that fail is kept only for the message and
    // never causes a rejection by itself.
    private void validatePatchRequest(OracleDatabasePatchRequestDto oracleDatabaseDto)
            throws InvalidInputException {
        StringBuilder errorMessages = new StringBuilder();

        // Check the primary key: databaseKey
        try {
            // databaseKey is set from the path variable before this check runs, so it fails only
            // when the path segment is blank.
            validateTextData("DatabaseKey", oracleDatabaseDto.getDatabaseKey());
        }
        catch (IllegalArgumentException | NullPointerException e) {
            errorMessages.append(e.toString() + "\n");
            throw new InvalidInputException(8961,
                    new LocalizableMessage("An invalid API request is encountered.",
                            errorMessages.toString()));
        }

        // Counts the fields that are present. Only a count of zero, with no credentials either,
        // leads to rejection.
        int validCount = 0;
        // Iteration order of a HashMap is not defined, so the order of lines in the combined error
        // message can change between runs.
        Map<String, String> mapTextValues = new HashMap<String, String>();
        mapTextValues.put("RacType", oracleDatabaseDto.getRacType());
        mapTextValues.put("scanName", oracleDatabaseDto.getScanName());
        mapTextValues.put("serviceName", oracleDatabaseDto.getServiceName());
        mapTextValues.put("osType", oracleDatabaseDto.getOsType());

        Iterator<Map.Entry<String, String>> iteratorText = mapTextValues.entrySet().iterator();
        while(iteratorText.hasNext()){
            Map.Entry<String, String> pairFld = iteratorText.next();
            try {
                validateTextData(pairFld.getKey(), pairFld.getValue());
                validCount++;
            }
            catch(IllegalArgumentException | NullPointerException e)
            {
                errorMessages.append(e.toString() + "\n");
            }
        }

        // Only the null case is checked here. Zero or negative values for loadBalanceNodeCount and
        // port still count as valid at this point.
        Map<String, Integer> mapIntValues = new HashMap<String, Integer>();
        mapIntValues.put("loadBalanceNodeCount", oracleDatabaseDto.getLoadBalanceNodeCount());
        mapIntValues.put("port", oracleDatabaseDto.getPort());
        Iterator<Map.Entry<String, Integer>> iteratorInt = mapIntValues.entrySet().iterator();
        while(iteratorInt.hasNext()){
            Map.Entry<String, Integer> pairFld = iteratorInt.next();
            try {
                validateIntegerData(pairFld.getKey(), pairFld.getValue());
                validCount++;
            }
            catch(NullPointerException e)
            {
                errorMessages.append(e.toString() + "\n");
            }
        }

        // Credentials are checked only for null, not for content. When they are present, the
        // request passes even if every other field is missing.
        if(0 == validCount && null == oracleDatabaseDto.getCredentials())
        {
            throw new InvalidInputException(8961,
                    new LocalizableMessage("An invalid API request is encountered.",
                            errorMessages.toString()));
        }
    }

    // Wraps the verifier in double quotes, so a verifier of 42 gives the ETag "42". parseVerifier
    // reverses this, which lets a client send back the ETag it received unchanged in If-Match.
    static String getEtagValue(OracleDatabaseFullDto dto) {
        return "\"" + dto.getUpdateVerifier() + "\"";
    }

    /**
     * Get discovered oracle RAC databases in NBU
     * @param filterQuery The criteria to pick the resources being queried
     * @param sort         The field to sort the resources being queried
     * @param limit        The number of database items shown in one page.
     * @param offset       Offset value is used for specifying the start of
     *                     the page.
     * @return  A page of OracleDatabaseDto
     * @throws InvalidInputException InvalidInputException
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(
            value = "/databases",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<?> getDatabases(
            @RequestParam(name = "filter", required = false, defaultValue = "")
            String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = DEFAULT_SORT_FIELD)
            String sort,
            @RequestParam(name = "page[limit]",required = false, defaultValue = "10")
            Integer limit,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0")
            Integer offset)
            throws InvalidInputException {
        if (LOGGER.isDebugEnabled()) {

            final String who = ":getDatabases() - ";
            LOGGER.debug(who + "Retrieving list of oracle rac databases");
            LOGGER.debug(who + "filter criteria: " + filterQuery);
            LOGGER.debug(who + "sort field(s): " + sort);
            LOGGER.debug(who + "page limit: " + limit);
            LOGGER.debug(who + "page offset: " + offset);
        }
        // makeValid takes the raw limit and offset, which default to 10 and 0, together with the
        // parsed sort. The service therefore only ever sees the normalised page request.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(limit, offset, JSONAPIParameterParser.parseSort(sort));
        Page<OracleDatabaseDto> databaseDtos =  service.getDatabases(filterQuery, pageRequest);
        // The filter and sort strings are passed back into the wrapper along with the page.
        return new ResponseEntity(PageWrapper.of(databaseDtos, pageRequest, filterQuery, sort), HttpStatus.OK);
    }

    /**
     * Query interface to get data files of a particular Database.
     *
     * @param databaseId database primary key
     * @return List of Oracle data file DTOs
     * @throws OracleRACDatabaseNotFoundException No database with such id is found
     * @throws OracleGenericException Service level exception
     */
    @RequiresOperations(value = {
            @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = "/databases/{databaseId}/datafiles",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<OracleDataFilesDto>> getOracleDataFiles(
            @PathVariable Integer databaseId) throws
            OracleRACDatabaseNotFoundException, OracleGenericException {

        List<OracleDataFilesDto> dataFilesList = service.getOracleDataFiles(databaseId);

        return new ResponseEntity<List<OracleDataFilesDto>>(dataFilesList, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Get tablespace list of a particular oracle database
     * @param databaseId An integer based database ID
     * @return Returns a List of OracleTableSpaces DTO Objects
     * @throws OracleRACDatabaseNotFoundException If a database with a particular ID does not exist
     * @throws OracleGenericException If something else goes wrong, a generic exception will be thrown
     */
    @RequiresOperations(value = {
            @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = "/databases/{databaseId}/tablespaces",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<OracleTableSpacesDto>> getOracleTableSpaces(@PathVariable Integer databaseId) throws OracleRACDatabaseNotFoundException, OracleGenericException
    {
        List<OracleTableSpacesDto> tableSpacesList = service.getOracleTableSpaces(databaseId);
        return new ResponseEntity<List<OracleTableSpacesDto>>(tableSpacesList, new HttpHeaders(), HttpStatus.OK);
    }

    @RequiresOperations(value = { @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
        @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = "/databases/{databaseId}/pdbs/{pdbName}/tablespaces", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<OracleTableSpacesDto>> getOraclePdbsTableSpaces(@PathVariable int databaseId,
            @PathVariable String pdbName) throws OracleRACDatabaseNotFoundException, OracleGenericException, InvalidInputException
    {
        // Negative ids are reported as a missing database rather than as invalid input. Zero is
        // still accepted.
        if (databaseId >= 0)
        {
            // An all-whitespace PDB name is treated as empty. The name is passed on untrimmed.
            if (!StringUtils.isEmpty(pdbName.trim()))
            {
                List<OracleTableSpacesDto> pdbsTableSpacesList = service.getOraclePdbsTableSpaces(databaseId, pdbName);
                return new ResponseEntity<List<OracleTableSpacesDto>>(pdbsTableSpacesList, new HttpHeaders(), HttpStatus.OK);
            }
            else
            {
                throw new InvalidInputException(new LocalizableMessage("config.error.workloads.oracle.pdb.name.empty"));
            }
            
        }
        else
        {
            throw new OracleRACDatabaseNotFoundException(1927);
        }
    }

    @RequiresOperations(value = { @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = "/databases/{databaseId}/pdbs", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<OraclePDBSDto>> getOracleDatabasePDBS(@PathVariable int databaseId)
            throws OracleGenericException, OracleRACDatabaseNotFoundException
    {
        // Uses the same negative-id rule as the other PDB endpoints: only ids below zero are
        // turned away here.
        if (databaseId >= 0)
        {
            return new ResponseEntity<List<OraclePDBSDto>>(service.getOracleRacPDBS(databaseId), new HttpHeaders(),
                    HttpStatus.OK);
        }
        else
        {
            throw new OracleRACDatabaseNotFoundException(1927);
        }
    }

    /**
     * Get the datafiles list of a particular PDB
     */
    @RequiresOperations(value = { @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
        @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = "/databases/{databaseId}/pdbs/{pdbName}/datafiles", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<OracleDataFilesDto>> getOraclePdbDataFiles(@PathVariable int databaseId,
            @PathVariable String pdbName) throws OracleRACDatabaseNotFoundException, OracleGenericException, InvalidInputException
    {
        if (databaseId >= 0)
        {
            // Uses the same blank-name check as the PDB tablespaces endpoint.
            if (!StringUtils.isEmpty(pdbName.trim()))
            {
                return new ResponseEntity<List<OracleDataFilesDto>>(
                        service.getOracleDatabasePdbsDatafiles(databaseId, pdbName), new HttpHeaders(), HttpStatus.OK);
            }
            else
            {
                throw new InvalidInputException(new LocalizableMessage("config.error.workloads.oracle.pdb.name.empty"));
            }
        }
        else
        {
            throw new OracleRACDatabaseNotFoundException(1927);
        }
    }

    /**
     * Modify operation of Oracle RAC database
     * @param databaseKey DatabaseKey
     * @param verifier the e-tag from the If-Match header
     * @param skipValidation boolean option
     * @param oracleDatabaseDto OracleDatabasePatchRequestDto
     * @param validationResult data binding result
     * @return Success/Failure status
     * @throws NBException    An Error occurs during the Oracle database modify operation
     * @throws InvalidInputException when the input data is invalid
     * @throws OracleGenericException An exception occurs during processing the request
     * @throws OracleUnauthorizedException A generic exception occurs during processing the request
     * @throws VerifierMatchFailedException when the verifier doesn't match
     * @throws OracleRACDatabaseNotFoundException when the database does not exist
     */
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PatchMapping(value = ORACLE_DATABASES_PATCH_URL_SUFFIX,
            consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> modifyOracleDatabase(
            @PathVariable String databaseKey,
            @RequestHeader(HttpHeaders.IF_MATCH) String verifier,
            @RequestHeader(value = "X-CyviRa-Skip-Validation",
                    required = false, defaultValue = "FALSE") boolean skipValidation,
            @Valid @RequestBody OracleDatabasePatchRequestDto oracleDatabaseDto,
            BindingResult validationResult)
            throws NBException, InvalidInputException, OracleGenericException, OracleUnauthorizedException, VerifierMatchFailedException, OracleRACDatabaseNotFoundException
    {
        //Validate the updated DTO values
        if (LOGGER.isDebugEnabled()) {
            final String who = ":modifyOracleDatabase() - ";
            LOGGER.debug(who + "Modifying an oracle rac database");
            LOGGER.debug(who + "DatabaseKey: " + databaseKey);
            LOGGER.debug(who + "If-Match: " + verifier);
            LOGGER.debug(who + "X-CyviRa-Skip-Validation:"
                    + skipValidation);
        }

        if (validationResult.hasErrors())
        {
            throw new CyviRaValidationException(8961, validationResult);
        }

        // The key and verifier must be copied into the body before validatePatchRequest runs. That
        // check reads databaseKey from the DTO, so the path value takes priority over anything in
        // the body.
        oracleDatabaseDto.setDatabaseKey(databaseKey);
        oracleDatabaseDto.setUpdateVerifier(parseVerifier(verifier));
        validatePatchRequest(oracleDatabaseDto);

        String updatedVerifier;
        // A null return means the service gave no new verifier. That case is reported as 500 with
        // no ETag instead of 204.
        updatedVerifier = this.service.modifyOracleDatabase(oracleDatabaseDto, skipValidation);

        HttpHeaders httpHeaders = new HttpHeaders();
        HttpStatus httpStatus = null;
        if (updatedVerifier != null){
            // Quotes the new verifier in the same way as getEtagValue, so it can be used directly
            // as the next If-Match.
            String formattedEtag = '"' + updatedVerifier + '"';
            httpHeaders.setETag(formattedEtag);
            httpStatus = HttpStatus.NO_CONTENT;
        }
        else{
            LOGGER.debug(":modifyOracleDatabase() - Failed to get updated verifier.");
            httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
        }
        return new ResponseEntity<Void>(httpHeaders, httpStatus);
    }

    /**
     * Get the dump areas information for the given database
     *
     * @param databaseId id of the database
     * @return List of dump area information
     */
    @RequiresOperations(value = {
            @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = "/databases/{databaseId}/dump-areas",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<List<OracleDumpAreaDto>> getRACDBDumpAreas(@PathVariable @Min(1) Integer databaseId, @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery) throws OracleRACDatabaseNotFoundException, OracleGenericException, InvalidInputException
    {
        // The filter defaults to an empty string, which is passed to the service as it is.
        List<OracleDumpAreaDto> oracleDumpAreaInfoDtoList = service.getOracleDumpArea(databaseId, filterQuery);
        LOGGER.debug("getDBDumpAreas: The number of dump areas are: " + oracleDumpAreaInfoDtoList.size());
        return new ResponseEntity<List<OracleDumpAreaDto>>(oracleDumpAreaInfoDtoList, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Get the copy areas information for the given database
     * @param databaseId id of the database
     * @return List of copy area information
     */
    @RequiresOperations(value = {
            @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = "/databases/{databaseId}/copy-areas",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<List<OracleCopyAreaInfoDto>> getRACDBCopyAreas(@PathVariable @Min(1) Integer databaseId) throws OracleGenericException, OracleRACDatabaseNotFoundException
    {
        List<OracleCopyAreaInfoDto> oracleCopyAreaInfoDtoList = service.getOracleCopyArea(databaseId);
        LOGGER.debug("getOracleCopyArea: The number of copy areas are: " + oracleCopyAreaInfoDtoList.size());
        return new ResponseEntity<List<OracleCopyAreaInfoDto>>(oracleCopyAreaInfoDtoList, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Validate the credentials of the Oracle database
     *
     * @param oracleRACCredsValidationDto Credentials to be validated.
     * @param verifier the e-tag from the If-Match header
     * @param bindingResult result of data bindings
     * @return Returns the success/failure of the validation of the credentials
     */
    @RequiresOperations(value = { @RequiresOperation(operation = { "OPERATIONS", "ADD" }),
            @RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) }, logicalOperator = RequiresOperations.LogicalOperator.OR)
    @PostMapping(value = "/validate-database-creds", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<OracleRACCredsValidationResponseDto> validateRACDatabaseCreds(@RequestHeader(HttpHeaders.IF_MATCH) String verifier, @RequestBody @Valid OracleRACCredsValidationDto oracleRACCredsValidationDto, BindingResult bindingResult) throws OracleGenericException, InvalidInputException, OracleRACDatabaseNotFoundException, VerifierMatchFailedException, OracleUnauthorizedException
    {
        LOGGER.debug("Validating the Oracle RAC database credentials ...");
        if (bindingResult.hasErrors())
        {
            // Credential binding errors use code 1925, not 8961 as create and patch do.
            throw new CyviRaValidationException(1925, bindingResult);
        }

        // Set the verifier from the If-Match header.
        oracleRACCredsValidationDto.setVerifier(parseVerifier(verifier));

        OracleRACCredsValidationResponseDto oracleRACCredsValidationResponseDto = service.validateRACDatabaseCreds(oracleRACCredsValidationDto);

        return new ResponseEntity<OracleRACCredsValidationResponseDto>(oracleRACCredsValidationResponseDto, new HttpHeaders(), HttpStatus.OK);
    }

}
