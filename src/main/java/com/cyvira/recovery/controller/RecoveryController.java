/*
 * Takes recovery requests, reads the raw body into a string, checks that it is syntactically valid
 * JSON, and only then parses it and hands it to RecoveryService. The generic recover route and the
 * multipart physical-client route both return 201. When the service result is non-null, they also
 * set a Location header built by the service from that result. The two pre-recovery-check handlers
 * share one path and differ only in their declared version range and the service method they call;
 * both return 200 with the service's list. The private helpers mask password values in logged
 * parse errors and enforce a minimum content version for one workload.
 */
package com.cyvira.recovery.controller;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.service.RecoveryService;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController("recoveryController")
@RequestMapping("/recovery")
public class RecoveryController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryController.class);

    /**
     * Set once through the constructor and used by every handler, both to start the work and to
     * build Location URIs.
     */
    private RecoveryService recoveryService;

    /**
     * Created directly rather than injected, so this toggle can't be swapped through the Spring
     * context.
     */
    private final FeatureToggle featureToggle = new DefaultFeatureToggle();

    @Autowired
    public RecoveryController(RecoveryService recoveryService) {
        this.recoveryService = recoveryService;
    }

    @PostMapping(value = "/workloads/{workload}/scenarios/{scenarioType}/recover",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<JsonNode> recover(@PathVariable String workload,
                                            @PathVariable String scenarioType,
                                            HttpServletRequest request) throws CyviRaLocalizableException,
            URISyntaxException, IOException, JwtException, EntityNotFoundException {
        LOGGER.debug("Recovery API called: /recover");

        // Only the MSSQL workload needs a minimum content version. For example,
        // "application/vnd.cyvira+json;version=3.0" is rejected because 3.0 < 4.0, while
        // "version=4.0" or a header with no version= part passes.
        if (workload.equals(Constants.Workload.MSSQL.getValue()))
            validateContentVersionForWorkload(request.getHeader("Content-Type"), "4.0");

        // Kubernetes requests go ahead only when feature 1 is enabled; otherwise
        // NotImplementedException is thrown before the body is read.
        if (workload.equals(Constants.Workload.KUBERNETES.getValue()) && !featureToggle.isFeatureEnabled(1)){
            LOGGER.error("Kubernetes workload support is not enabled.");
            throw new NotImplementedException();
        }

        ObjectMapper mapper = new ObjectMapper();

        /* Convert request body to String */
        InputStream inputStream = request.getInputStream();
        // The "\A" delimiter matches only at the start of input, so next() returns the whole
        // stream as one token; an empty body has no token and becomes "".
        Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
        String recoveryRequestString = s.hasNext() ? s.next() : "";

        // Validating before readTree turns malformed JSON into InvalidInputException 9926 rather
        // than a raw Jackson parse error. An empty string passes, because the parser reaches end
        // of content at once.
        validateInput(recoveryRequestString);

         /* Convert String to JsonNode */
        JsonNode recoveryRequest = mapper.readTree(recoveryRequestString);

        JsonNode response = recoveryService.startRecovery(recoveryRequest, workload, scenarioType);

        HttpHeaders httpHeaders = new HttpHeaders();

        // Location is added only for a non-null result, but the status is 201 either way,
        // including when the body is null.
        if (response != null) {
            httpHeaders.setLocation(new URI(recoveryService.getLocationString(response, workload, scenarioType)));
        }

        return new ResponseEntity(response, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Granular file and folder recovery for physical clients, using a selections file
     * and an optional rename file.
     */
    @AuthorizationNamespace(objectNamespace = {"ASSETS",
                                             "FILESYSTEM-CLIENT"})
    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS",
                    "ASSETS",
                    "FILESYSTEM-CLIENT",
                    "RESTORE_DESTINATION"}),
            @RequiresOperation(operation = {"OPERATIONS",
                    "ASSETS",
                    "FILESYSTEM-CLIENT",
                    "RESTORE"})
    }, logicalOperator = RequiresOperations.LogicalOperator.AND)
    @PostMapping(value = "/workloads/physical/scenarios/granular-files-folders/recover",
            consumes = {"multipart/form-data", "multipart/vnd.cyvira+form-data"},
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<JsonNode> recoverWithSelectionAndRenameFiles(@RequestPart("recoveryRequest") String recoveryRequestString,
                                                @RequestPart("selectionsFile") MultipartFile selectionsFile,
                                                @RequestPart(value = "renameFile", required = false) MultipartFile renameFile) throws CyviRaLocalizableException,
            URISyntaxException, IOException, JwtException, EntityNotFoundException {
        LOGGER.debug("Recovery API called: /recovery/workloads/physical/scenarios/granular-files-folders/recover");

        /* Request body already arrives as a String */
        validateInput(recoveryRequestString);

        // The request string is passed to the service as is, not parsed into a tree here, and
        // renameFile may be null because that part is optional.
        JsonNode response = recoveryService.startRecoveryPhysical(recoveryRequestString, selectionsFile, renameFile);

        HttpHeaders httpHeaders = new HttpHeaders();
        if (response != null) {
            // The Location is built with the fixed physical workload and granular-files-folders
            // scenario, since this route has no path variables for them.
            httpHeaders.setLocation(new URI(recoveryService.getLocationString(response, Constants.Workload.PHYSICAL.getValue(), Constants.ScenarioType.PHYSICAL_GRANULAR_FILES_FOLDERS.getValue())));
        }
        return new ResponseEntity(response, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Same path and body handling as preRecoveryCheckV4; only the version range and the service
     * method differ.
     */
    @PostMapping(value = "/workloads/{workload}/scenarios/{scenarioType}/pre-recovery-check",
            consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0", to = "4.0")
    public ResponseEntity<List<PreRecoveryCheckValidationItemResponseDto>> preRecoveryCheck(@PathVariable String workload,
                                                                                            @PathVariable String scenarioType,
                                                                                            HttpServletRequest request) throws NBDaoException, NBException,
            IOException, JwtException, EntityNotFoundException, InvalidInputException {

        LOGGER.debug("Pre-Recovery-Check API called: /pre-recovery-check");

        ObjectMapper mapper = new ObjectMapper();

        /* Convert request body to String */
        String preRecoveryCheckRequestString = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));

        /* Validate request body */
        validateInput(preRecoveryCheckRequestString);

        /* Convert String to JsonNode */
        JsonNode preRecoveryCheckRequest = mapper.readTree(preRecoveryCheckRequestString);

        List<PreRecoveryCheckValidationItemResponseDto> response = recoveryService.startPreRecoveryCheck(preRecoveryCheckRequest, workload, scenarioType);

        // The list goes back with 200 and empty headers; unlike recover, no null check is made.
        return new ResponseEntity(response, new HttpHeaders(), HttpStatus.OK);
    }

    @PostMapping(value = "/workloads/{workload}/scenarios/{scenarioType}/pre-recovery-check",
            consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<PreRecoveryCheckValidationItemResponseDto>> preRecoveryCheckV4(@PathVariable String workload,
                                                                                            @PathVariable String scenarioType,
                                                                                            HttpServletRequest request) throws NBDaoException, NBException,
            IOException, JwtException, EntityNotFoundException, InvalidInputException {

        LOGGER.debug("Pre-Recovery-Check API called: /pre-recovery-check");

        ObjectMapper mapper = new ObjectMapper();

        /* Convert request body to String */
        String preRecoveryCheckRequestString = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));

        /* Validate request body */
        validateInput(preRecoveryCheckRequestString);

        /* Convert String to JsonNode */
        JsonNode preRecoveryCheckRequest = mapper.readTree(preRecoveryCheckRequestString);

        // The V4 service method takes the same parsed request, workload and scenario type as the
        // older variant.
        List<PreRecoveryCheckValidationItemResponseDto> response = recoveryService.startPreRecoveryCheckV4(preRecoveryCheckRequest, workload, scenarioType);

        return new ResponseEntity(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Reads the whole input token by token only to see whether Jackson can parse it. valid becomes
     * true only if the loop reaches end of content without an IOException, and Jackson's parse
     * errors are IOExceptions. For example, "{\"a\":1" fails at end of input and ends in 9926,
     * while "{\"a\":1}{\"b\":2}" passes because the parser accepts several root values.
     */
    private void validateInput(String requestString) throws InvalidInputException {
        boolean valid = false;
        try (JsonParser parser = new JsonFactory().createParser(requestString)) {
            //nextToken() returns null if seen the end of content
            while (parser.nextToken() != null) {
                valid = false;
            }
            valid = true;
        } catch (IOException ioe) {
            // The parse error is logged and swallowed here; the caller sees only the
            // InvalidInputException thrown below.
            LOGGER.error("Errors in the validation of API Request body: " + customErrorMsg(ioe.toString()));
        }

        if (!valid) throw new InvalidInputException(9926);
    }

    /**
     * The greedy group runs from the opening quote of the first password value to the last quote
     * on that line, and every occurrence of that text is then replaced. For example,
     * "password":"abc","user":"x" captures abc","user":"x, so the whole tail becomes xxxx. Because
     * . doesn't match line breaks, the capture stays within one line.
     */
    private String customErrorMsg(String errorMsg) {
        Pattern pwdRegex = Pattern.compile("\"password\"\\s*:\\s*\"(.*)\"");
        Matcher errorMsgMatcher = pwdRegex.matcher(errorMsg);
        if (errorMsgMatcher.find()) {
            errorMsg = errorMsg.replace(errorMsgMatcher.group(1), "xxxx");
        }
        return errorMsg;
    }

    /**
     * Validate contentVersion given Content-Type header
     *
     * @param contentType
     * @param contentVersion
     */
    private void validateContentVersionForWorkload(String contentType, String contentVersion) throws InvalidInputException {
        // Captures only a digits.digits value. For example, "version=10.2" yields "10.2", while
        // "version=4" doesn't match, so the check is skipped.
        Pattern versionRegex = Pattern.compile("version=(\\d+\\.\\d+)");
        Matcher versionMatcher = versionRegex.matcher(contentType);
        if (versionMatcher.find()) {
            // A negative result means the requested version is older than the required one.
            if (compareVersions(versionMatcher.group(1), contentVersion) < 0) {
                LOGGER.error("Recovery API version doesn't support the given workload.");
                throw new InvalidInputException(9929);
            }
        }
    }

    /**
     * Numerically compares two "major.minor" version strings.
     */
    private static int compareVersions(String left, String right) {
        // The inputs are split on the dot; the regex capture always has two parts, and the
        // required version passed in here is a literal with two parts.
        String[] leftParts = left.split("\\.");
        String[] rightParts = right.split("\\.");
        // BigInteger compares the parts as numbers of any size. For example, "10.0" vs "4.0"
        // compares 10 with 4 and is positive, where a string comparison would put "10" before "4".
        int result = new BigInteger(leftParts[0]).compareTo(new BigInteger(rightParts[0]));
        // The minor parts are compared only when the major parts are equal, so "4.1" vs "4.0"
        // gives a positive result.
        return result != 0 ? result : new BigInteger(leftParts[1]).compareTo(new BigInteger(rightParts[1]));
    }
}
