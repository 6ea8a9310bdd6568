/*
 * Serves cloud store reads and writes over HTTP under storage/cloud/xml, exchanging XML text, with
 * the API version taken from the first path segment after that prefix. Every handler passes that
 * version to validateCloudStoreVersion before it calls any service or parses the body, so an
 * incompatible version is rejected with VersionMisMatchException before any other work. Most reads
 * marshal the CloudStoreDto returned by a service into XML and turn a null result into
 * EntityNotFoundException. Add and update handlers unmarshal the request body into a
 * CloudStoreDto. Delete and reinitialize handlers answer with a marshalled success document, and
 * the add, update and delete handlers record an audit code once their service call returns.
 */
package com.cyvira.cloud.xml.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.alias.service.CloudAliasService;
import com.cyvira.cloud.dto.CloudInstanceDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.exception.EntityNotFoundException;
import com.cyvira.cloud.exception.InvalidInputException;
import com.cyvira.cloud.exception.VersionMisMatchException;
import com.cyvira.cloud.instance.service.CloudInstanceService;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.service.CloudStoreManagerService;
import com.cyvira.cloud.mgmt.utils.CloudStoreResponseFormatter;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersion;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersionPredicate;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersionUtils;
import com.cyvira.cloud.serviceprovider.service.ServiceProviderService;
import com.cyvira.cloud.utils.CsscStatusCode;
import com.cyvira.cloudstore.util.CloudStoreXmlParser;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.xml.auditing.ICloudXmlAudit;

import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * End point for /storage/cloud/xml
 */
@RestController("cloudXmlController")
@RequestMapping("storage/cloud/xml")
@AuthorizationNamespace(objectNamespace = { "STORAGE", "CLOUD" })
public class CloudXmlController {

    // Handles single-instance lookups, the instance list, lookups by alias name, and instance add,
    // update and delete.
    @Autowired
    private CloudInstanceService cloudInstanceService;

    // Supplies provider details by identifier, the provider list, and the type details shared by
    // the two type-details endpoints.
    @Autowired
    private ServiceProviderService serviceProviderService;

    // Handles alias add, update and delete, plus alias credentials and supported regions.
    @Autowired
    private CloudAliasService cloudAliasService;

    // Used only by reInitializeCloudStore.
    @Autowired
    private CloudStoreManagerService cloudStoreManagerService;

    // Called with a numeric code only after a write's service call has returned, so a write that
    // throws leaves no audit entry.
    @Autowired
    private ICloudXmlAudit cloudAudit;

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudXmlController.class);

    /**
     * This API gets the provider only supported at givenAPI version
     *
     * @param providerIdentifier
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/providerdetailsonly/{providerIdentifier:.+}",
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> getProviderByIdentifier(@PathVariable String providerIdentifier,
            @PathVariable String version) throws CloudManagementException {
        // Runs before the lookup, so a bad version fails with VersionMisMatchException even when
        // the provider exists. The ":.+" pattern in the mapping lets a variable keep its dots, so
        // a version such as 2.0 arrives whole.
        validateCloudStoreVersion(version);
        CloudStoreDto providerDetails = serviceProviderService.getProviderByIdentifier(providerIdentifier, version);
        // A null DTO means no match. The identifier is put into the message, so for identifier p1
        // it reads "Error: No Provider exists with name :p1".
        if (providerDetails == null) {
            String errorMessage = "Error: No Provider exists with name :" + providerIdentifier;
            LOGGER.error(errorMessage);
            throw new EntityNotFoundException(CsscStatusCode.CS_E_OK.getCode(), errorMessage);
        }

        // The DTO is marshalled to XML text for the body. The headers object is empty, so the
        // media type comes from the mapping's produces value and not from anything set here.
        String provider = CloudStoreXmlParser.marshal(providerDetails);
        return new ResponseEntity<>(provider, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API gets the instance only supported at givenAPI version
     *
     * @param instanceName
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/instanceonly/{instanceName:.+}", produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    public ResponseEntity<String> getInstanceOnly(@PathVariable("instanceName") String instanceName,
            @PathVariable String version) throws CloudManagementException {
        // The instance name is only looked up after the version passes.
        validateCloudStoreVersion(version);
        CloudStoreDto instanceDetails = cloudInstanceService.getCloudInstanceOnly(instanceName, version);
        // A null result is logged and raised as EntityNotFoundException, with the instance name
        // added to the message.
        if (instanceDetails == null) {
            LOGGER.error("Got null instance: " + instanceName);

            throw new EntityNotFoundException(CsscStatusCode.CS_E_OK.getCode(), "Got null instance :" + instanceName);
        }
        String responseXml = CloudStoreXmlParser.marshal(instanceDetails);
        return new ResponseEntity<>(responseXml, new HttpHeaders(), HttpStatus.OK);

    }

    /**
     * This API gets the type details of a provider given its identifier
     *
     * @param providerIdentifier
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/providertypedetails/{providerIdentifier:.+}",
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> getProviderTypeDetailsByIdentifier(@PathVariable String providerIdentifier,
            @PathVariable String version) throws CloudManagementException {
        // Shares getTypeDetails with getInstanceTypeDetailsByIdentifier. Both call the same
        // provider-service method, so the two paths return the same XML for the same identifier
        // and version.
        return getTypeDetails(providerIdentifier, version);
    }

    /**
     * This API gets the details of all providers
     *
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/providerlistdetails", produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> getProvidersListDetails(@PathVariable String version)
            throws CloudManagementException {
        validateCloudStoreVersion(version);
        // Takes only the version. The whole provider list comes back as one CloudStoreDto, which
        // is marshalled in a single step.
        CloudStoreDto providersListDetails = serviceProviderService.getProviderListDetails(version);

        // A null list is treated as "no provider exists", not as an empty document.
        if (providersListDetails == null) {
            String errorMessage = "Error: No Provider exists.";
            LOGGER.error(errorMessage);
            throw new EntityNotFoundException(CsscStatusCode.CS_E_OK.getCode(), errorMessage);
        }

        String responseXml = CloudStoreXmlParser.marshal(providersListDetails);
        return new ResponseEntity<>(responseXml, new HttpHeaders(), HttpStatus.OK);

    }

    /**
     * This API gets the provider type details for an instance given the provider identifier
     *
     * @param providerIdentifier
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/instancetypedetails/{providerIdentifier:.+}",
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> getInstanceTypeDetailsByIdentifier(@PathVariable String providerIdentifier,
            @PathVariable String version) throws CloudManagementException {
        // Same delegation as the provider type-details endpoint, including its validation and null
        // handling.
        return getTypeDetails(providerIdentifier, version);
    }

    /**
     * This API returns instance details given the alias
     *
     * @param aliasName
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/instancedetails/{aliasName:.+}", produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> getInstanceDetails(@PathVariable("aliasName") String aliasName,
            @PathVariable("version") String version) throws CloudManagementException {

        // The common version check runs first. The branch below parses the same string again and
        // applies the same major-version predicate.
        validateCloudStoreVersion(version);
        CloudSupportVersion apiVersion = CloudSupportVersionUtils.getCloudSupportVersion(version);
        // The request is rejected when parsing returns null or the major version does not match.
        // The pieces are joined with no spaces, so for version v the text reads "XML version v"
        // followed directly by "incompatible with configured cloud version: ".
        if (apiVersion == null
                || !(CloudSupportVersionPredicate.matchMajorVersion().test(apiVersion))) {
            String errorMessage = new StringBuilder()
                    .append("XML version ")
                    .append(version)
                    .append("incompatible with configured cloud version: ")
                    .append("2.8.1")
                    .append("This request can not be processed.")
                    .toString();
            LOGGER.error(errorMessage);
            throw new VersionMisMatchException(CsscStatusCode.CS_E_INVALURI.getCode(), errorMessage);
        }

        // The lookup is by alias name, and the version is passed along so the service can shape
        // the reply for it.
        CloudStoreDto instanceAliasDetails = cloudInstanceService.getCloudInstanceDetailsByAliasName(aliasName, version);
        // A missing alias is reported with its name, for example "Error: No Alias exist with name
        // :a1".
        if (instanceAliasDetails == null) {
            LOGGER.error("Alias not found: " + aliasName);

            throw new EntityNotFoundException(CsscStatusCode.CS_E_OK.getCode(),
                    "Error: No Alias exist with name :" + aliasName);
        }

        String responseXml = CloudStoreXmlParser.marshal(instanceAliasDetails);
        return new ResponseEntity<>(responseXml, new HttpHeaders(), HttpStatus.OK);

    }

    /**
     * This API will get intance details given API version
     * 
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/instancelistdetails", produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> getInstanceListDetails(@PathVariable("version") String version)
            throws CloudManagementException {
        validateCloudStoreVersion(version);

        // Like the provider list, the instance list is fetched as one DTO for the given version.
        CloudStoreDto instanceListDetails = cloudInstanceService.getCloudInstanceListDetails(version);

        // A null DTO becomes EntityNotFoundException after an error log entry.
        if (instanceListDetails == null) {
            String errMsg = "Got null instance list details";
            LOGGER.error(errMsg);
            throw new EntityNotFoundException(CsscStatusCode.CS_E_OK.getCode(), errMsg);
        }

        String responseXml = CloudStoreXmlParser.marshal(instanceListDetails);
        return new ResponseEntity<>(responseXml, new HttpHeaders(), HttpStatus.OK);

    }

    /**
     * This API retrieves the list of supported regions
     * 
     * @param aliasName
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/supportedregions/{aliasName:.+}", produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> getSupportedRegions(@PathVariable("aliasName") String aliasName,
            @PathVariable("version") String version) throws CloudManagementException {
        validateCloudStoreVersion(version);
        // The service already returns the region list as a string, so it goes into the body as is,
        // with no marshalling.
        String responseString = cloudAliasService.getSupportedRegionList(aliasName, version);
        // A null string becomes EntityNotFoundException. Unlike the other lookups, nothing is
        // logged before the throw.
        if (responseString == null) {
            String errorMessage = "Got null RegionList";
            throw new EntityNotFoundException(CsscStatusCode.CS_E_OK.getCode(), errorMessage);
        }
        return new ResponseEntity<>(responseString, new HttpHeaders(), HttpStatus.OK);

    }

    /**
     * This API will add a cloud alias given the alias name and API version
     *
     * @param aliasName
     * @param version
     * @param requestcloudstore
     * @param validationResult
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "ADD" })
    @PostMapping(value = "/{version:.+}/aliasadd/{aliasName:.+}", consumes = { "text/vnd.cyvira+plain" },
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    public ResponseEntity<String> addCloudAliasByName(
            @PathVariable("aliasName") String aliasName,
            @PathVariable("version") String version,
            @Valid @RequestBody String requestcloudstore,
            BindingResult validationResult) throws CloudManagementException {
        // The method label is a prefix for log lines. The validation log adds no separator, so it
        // reads "addCloudAliasByAliasNameValidation error:" followed by the field names.
        String who = "addCloudAliasByAliasName";
        LOGGER.debug(who + ": creating Cloud alias : " + aliasName + " Version: " + version);
        // Version validation comes before the binding-result check, so a version mismatch is
        // reported even when binding errors also exist.
        validateCloudStoreVersion(version);

        // Each failing field name is followed by a space. Errors on name and region give the
        // exception message "name region ", with a trailing space.
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            for (FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error(who + "Validation error:" + fields.toString());
            throw new CloudManagementException(fields.toString());
        }

        // The raw XML body becomes a CloudStoreDto. Any parse failure from unmarshal propagates
        // before the alias service is called.
        CloudStoreDto cloudStoreDto = CloudStoreXmlParser.unmarshal(requestcloudstore, CloudStoreDto.class);
        // Passes the alias name from the path, the parsed DTO and the version.
        cloudAliasService.addCloudAliasByName(aliasName, cloudStoreDto, version);

        LOGGER.debug(who + ": Creating Cloud alias successfully: " + aliasName);
        // Reached only when the service call returned normally.
        cloudAudit.audit(3537);
        // Returns the caller's original request text, not a re-marshalled copy of the parsed DTO.
        return new ResponseEntity<>(requestcloudstore, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API will delete a cloud alias given the alias name and API version
     *
     * @param aliasName
     * @param version
     * @param requestcloudstore
     * @param validationResult
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @PostMapping(value = "/{version:.+}/aliasdelete/{aliasName:.+}", consumes = { "text/vnd.cyvira+plain" },
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    public ResponseEntity<String> deleteCloudAliasByAliasName(
            @PathVariable("aliasName") String aliasName,
            @PathVariable("version") String version,
            @Valid @RequestBody String requestcloudstore,
            BindingResult validationResult) throws CloudManagementException {
        String who = "deleteCloudAliasByAliasName";
        LOGGER.debug(who + ": Deleting Cloud alias : " + aliasName + " Version: " + version);
        String response = null;
        // The success text is built up front from the path's alias name, for example "Successfully
        // deleted alias a1".
        String eMsg = "Successfully deleted alias " + aliasName;
        // Checked before the binding result, in the same order as the add handler.
        validateCloudStoreVersion(version);

        // Joins field names the same way as the add handler. The first binding error aborts the
        // request before anything is deleted.
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            for (FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error(who + "Validation error:" + fields.toString());
            throw new CloudManagementException(fields.toString());
        }

        // The alias is removed using only its name and the version.
        cloudAliasService.deleteCloudAliasByName(aliasName, version);

        LOGGER.debug(who + "Deleted Cloud alias successfully: " + aliasName);
        // The audit code is written only after the delete has returned.
        cloudAudit.audit(3536);
        // The formatter wraps the OK status code and the success text in a CloudStoreDto, which is
        // then marshalled as the response XML.
        response = CloudStoreXmlParser.marshal(
                CloudStoreResponseFormatter.getSuccessDetailsCloudStore(CsscStatusCode.CS_E_OK.getCode(), eMsg));
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API will update a cloud alias given the alias name and API version
     *
     * @param aliasName
     * @param version
     * @param requestcloudstore
     * @param validationResult
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PostMapping(value = "/{version:.+}/aliasupdate/{aliasName:.+}", consumes = { "text/vnd.cyvira+plain" },
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    public ResponseEntity<String> updateCloudAliasByName(
            @PathVariable("aliasName") String aliasName,
            @PathVariable("version") String version,
            @Valid @RequestBody String requestcloudstore,
            BindingResult validationResult) throws CloudManagementException {
        String who = "updateCloudAliasByName";
        LOGGER.debug(who + ": updating Cloud alias : " + aliasName + " Version: " + version);
        // Version check, then binding-result check, as in the add and delete alias handlers.
        validateCloudStoreVersion(version);

        // The failing field names, each followed by a space, become the message of a
        // CloudManagementException.
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            for (FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error(who + "Validation error:" + fields.toString());
            throw new CloudManagementException(fields.toString());
        }

        // The body is parsed into a CloudStoreDto before the update. Only the alias name and the
        // DTO are handed to the service.
        CloudStoreDto cloudStoreDto = CloudStoreXmlParser.unmarshal(requestcloudstore, CloudStoreDto.class);
        cloudAliasService.updateCloudAliasByName(aliasName, cloudStoreDto);

        LOGGER.debug(who + "Updated Cloud alias successfully: " + aliasName);
        // Audited after a successful update. The response echoes the request text unchanged.
        cloudAudit.audit(3535);
        return new ResponseEntity<>(requestcloudstore, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API will add a cloud instance given the instance name and API version
     *
     * @param addInstanceRequest
     * @param instanceName
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "ADD" })
    @PostMapping(value = "/{version:.+}/instanceadd/{instanceName:.+}", consumes = { "text/vnd.cyvira+plain" },
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> addInstance(@RequestBody String addInstanceRequest,
            @PathVariable("instanceName") String instanceName,
            @PathVariable("version") String version) throws CloudManagementException {
        String addInstanceResponse = null;
        // There is no BindingResult parameter here, so after the version check the body goes
        // straight to the parser.
        validateCloudStoreVersion(version);
        CloudStoreDto addInstanceDetails = CloudStoreXmlParser.unmarshal(addInstanceRequest, CloudStoreDto.class);
        // The instance name from the path, the parsed DTO and the version go to the service. The
        // original request text becomes the response once it returns.
        cloudInstanceService.addCloudInstance(instanceName, addInstanceDetails, version);
        addInstanceResponse = addInstanceRequest;
        // The audit is recorded only after addCloudInstance has returned.
        cloudAudit.audit(3534);
        return new ResponseEntity<>(addInstanceResponse, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API will update a cloud instance given the instance name and API version
     *
     * @param updateInstanceRequest
     * @param instanceName
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PostMapping(value = "/{version:.+}/instanceupdate/{instanceName:.+}", consumes = { "text/vnd.cyvira+plain" },
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> updateInstance(@RequestBody String updateInstanceRequest,
            @PathVariable("instanceName") String instanceName,
            @PathVariable("version") String version) throws CloudManagementException {
        String updateInstanceResponse = null;
        // Validated before the body is parsed, so a wrong version never reaches the XML parser.
        validateCloudStoreVersion(version);
        CloudStoreDto updateInstanceDetails = CloudStoreXmlParser.unmarshal(updateInstanceRequest,
                CloudStoreDto.class);
        // Takes the first element of the DTO's instance collection. When the collection is null or
        // empty the Optional stays empty. When it holds two instances, only the first goes to the
        // service.
        Optional<CloudInstanceDto> cloudInstanceDetails = Optional.of(updateInstanceDetails)
                .flatMap(cloudStoreDto -> Optional.ofNullable(cloudStoreDto.getCloudInstance())
                        .flatMap(cloudInstances -> cloudInstances.stream().findFirst()));

        // An empty Optional is reported as InvalidInputException with the fail status code and
        // "Instance details not found in the request".
        CloudInstanceDto updateInstanceDto = cloudInstanceDetails.orElseThrow(
                () -> new InvalidInputException(CsscStatusCode.CS_E_FAIL.getCode(),
                        "Instance details not found in the request"));

        // The service gets the single CloudInstanceDto, not the whole CloudStoreDto.
        cloudInstanceService.updateCloudInstance(instanceName, updateInstanceDto, version);
        updateInstanceResponse = updateInstanceRequest;
        cloudAudit.audit(3532);
        return new ResponseEntity<>(updateInstanceResponse, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API will delete a cloud instance given the instance name and API version
     *
     * @param deleteInstanceRequest
     * @param instanceName
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @PostMapping(value = "/{version:.+}/instancedelete/{instanceName:.+}", consumes = { "text/vnd.cyvira+plain" },
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> deleteInstance(@RequestBody String deleteInstanceRequest,
            @PathVariable("instanceName") String instanceName,
            @PathVariable("version") String version) throws CloudManagementException {
        String deleteInstanceResponse = null;
        // The version is checked before the instance is deleted by name.
        validateCloudStoreVersion(version);
        cloudInstanceService.deleteCloudInstance(instanceName, version);
        // The reply is a marshalled success document whose text names the instance, for example
        // "Successfully deleted instance i1".
        deleteInstanceResponse = CloudStoreXmlParser.marshal(
                CloudStoreResponseFormatter.getSuccessDetailsCloudStore(CsscStatusCode.CS_E_OK.getCode(),
                        "Successfully deleted instance " + instanceName));
        // Audited after the delete succeeds and the reply has been built.
        cloudAudit.audit(3533);
        return new ResponseEntity<>(deleteInstanceResponse, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API will get cred of a cloud alias given the alias name and API version
     *
     * @param aliasName
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{version:.+}/aliascred/{aliasName:.+}", produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> getAliasCred(
            @PathVariable("aliasName") String aliasName,
            @PathVariable("version") String version) throws CloudManagementException {
        // The version is checked, then the alias credential DTO is fetched for that version.
        validateCloudStoreVersion(version);
        CloudStoreDto credDataResponse = cloudAliasService.getAliasCred(aliasName, version);
        // The service's DTO is marshalled directly into the response body.
        String response = CloudStoreXmlParser.marshal(credDataResponse);
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API reinitializes the cloudstore
     *
     * @param version
     * @return
     * @throws CloudManagementException
     */
    @RequiresOperation(operation = { "OPERATIONS", "STORAGE", "CLOUD", "REINITIALIZE" })
    @PostMapping(value = "/{version:.+}/reinitcloudstore", consumes = { "text/vnd.cyvira+plain" },
            produces = { "text/vnd.cyvira+plain" })
    @VersionedResource(from = "2.0")
    public ResponseEntity<String> reInitializeCloudStore(@PathVariable String version) throws
            CloudManagementException {

        String response = null;
        // The version is checked before the cloud store is reinitialized. This handler takes no
        // request body parameter and records no audit code.
        validateCloudStoreVersion(version);
        // Called with no arguments. The reply below is built only after it returns without
        // throwing.
        cloudStoreManagerService.reInitializeCloudStore();
        // Builds a success document with the OK code and a fixed message, marshalled in the same
        // way as the delete responses.
        response = CloudStoreXmlParser.marshal(
                CloudStoreResponseFormatter.getSuccessDetailsCloudStore(CsscStatusCode.CS_E_OK.getCode(),
                        "Successfully re-initialized Cloud Store."));
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);

    }

    /**
     * This API validate the compatibility of the apiVersion with the cloudstore current version
     *
     * @param apiVersion
     * @throws VersionMisMatchException if the major versions do not match
     */
    private void validateCloudStoreVersion(String apiVersion) {
        // A null parse result and a failed major-version test are both rejected. The message
        // pieces are joined with no spaces, so for version v the text starts "XML version v"
        // followed directly by "incompatible".
        CloudSupportVersion version = CloudSupportVersionUtils.getCloudSupportVersion(apiVersion);
        if (version == null || !CloudSupportVersionPredicate.matchMajorVersion().test(version)) {
            String errorMessage = new StringBuilder()
                    .append("XML version ")
                    .append(apiVersion)
                    .append("incompatible with configured cloud version: ")
                    .append("2.8.1")
                    .append("This request can not be processed.")
                    .toString();
            LOGGER.error(errorMessage);
            // The exception carries the invalid-URI status code, the same code the extra check in
            // getInstanceDetails uses.
            throw new VersionMisMatchException(CsscStatusCode.CS_E_INVALURI.getCode(), errorMessage);
        }
    }

    /**
     * Looks up the provider type details and returns them as XML
     *
     * @param providerIdentifier
     * @param version
     * @return
     * @throws CloudManagementException
     */
    private ResponseEntity<String> getTypeDetails(String providerIdentifier, String version)
            throws CloudManagementException {
        // This helper serves both type-details endpoints, so checking the version here covers
        // both.
        validateCloudStoreVersion(version);
        CloudStoreDto typeDetails = serviceProviderService.getProviderTypeDetailsByIdentifier(providerIdentifier,
                version);
        // A null DTO becomes EntityNotFoundException. The message uses "exist" where
        // getProviderByIdentifier's message uses "exists".
        if (typeDetails == null) {
            String errorMessage = "Error: No Provider exist with name :" + providerIdentifier;
            LOGGER.error(errorMessage);
            throw new EntityNotFoundException(CsscStatusCode.CS_E_OK.getCode(), errorMessage);
        }

        // Marshalled and returned with OK status, the same way as the other read endpoints.
        String responseXml = CloudStoreXmlParser.marshal(typeDetails);
        return new ResponseEntity<>(responseXml, new HttpHeaders(), HttpStatus.OK);
    }

}
