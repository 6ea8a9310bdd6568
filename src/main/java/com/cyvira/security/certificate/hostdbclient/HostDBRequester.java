/*
 * A client for a host database service reached over internal HTTP calls. It creates hosts, renames
 * or recreates them, and looks them up by exact name, mapped name, ID or mapped-name prefix. It
 * also adds mapped names with audit headers, resets auto-reissue, and queries hosts that are
 * pending trust propagation or renewal. Almost every method builds a path under /cyvira/config,
 * opens an IntraApiCall from the shared factory and reads the status code. It then parses the JSON
 * body with Jackson on success, or an ErrorDetails body on failure, and calls cleanup in a finally
 * block. resetAutoReissue goes through RestClient instead. Failures become InvalidDataExeception
 * (5904 for bad URLs or Location values), entity exceptions or GenericException, with 5908 for
 * anything unexpected.
 */
package com.cyvira.security.certificate.hostdbclient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.github.jasminb.jsonapi.DeserializationFeature;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.beans.HostDbInfo;
import com.cyvira.security.certificate.beans.HostDbInfoResponse;
import com.cyvira.security.certificate.beans.HostMappings;
import com.cyvira.security.certificate.beans.HostTrustVersionInfoResponse;
import com.cyvira.security.certificate.beans.MappedHostNameSearchDTO;
import com.cyvira.security.certificateauthorities.dto.NbcaGetHostsPendingTrustPropagation;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Each method call makes its own outbound request and builds its own ObjectMapper, and no method
 * caches a result or reuses an IntraApiCall across calls. The instance therefore holds only the
 * two client objects below as shared state.
 */
public class HostDBRequester implements HostDB {

    private static final ILogger LOGGER = LoggerFactory.getLogger(HostDBRequester.class);
    /**
     * Prefixed to most info and error messages; it is the fully qualified class name followed by a
     * space.
     */
    private static final String LOG_PREFIX = HostDBRequester.class.getName() + " ";

    /**
     * Package-visible and replaced by the second constructor. Every method except resetAutoReissue
     * obtains its IntraApiCall from this factory.
     */
    IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
    /**
     * Used only by resetAutoReissue and set by neither constructor, so that method always works
     * through a default RestClient whatever factory was supplied.
     */
    private RestClient restClient = new RestClient();

    public HostDBRequester() {
        super();
    }

    /**
     * Swaps in the given factory while restClient keeps its default. With a null factory, each
     * IntraApiCall-based method would hit a NullPointerException inside its try block, and its
     * catch-all would turn that into GenericException 5908.
     */
    public HostDBRequester(IntraApiCallFactory newIntraApiCallFactory) {
        this.intraApiCallFactory = newIntraApiCallFactory;
    }

	/**
	 * This method creates the json payload to send the host mapping
	 * */
	private String createMappingJson(String[] mappings) throws DocumentSerializationException, UnsupportedEncodingException {
		// The names are wrapped in a HostMappings bean, which becomes the single primary resource
		// of a JSON:API document.
		HostMappings mappingDTO = new HostMappings();
		mappingDTO.setMappings(mappings);

		// With failOnUnknownId set to false, a filter id named by the serialized types but not
		// registered here does not raise an error; serialization proceeds unfiltered.
		ObjectMapper mapper = new ObjectMapper().setFilterProvider(new SimpleFilterProvider()
				.setFailOnUnknownId(false));
		ResourceConverter converter = new ResourceConverter(mapper,HostMappings.class);
				// This option concerns reading documents; the writeDocument call below only
				// serializes.
				converter.disableDeserializationOption(DeserializationFeature.ALLOW_UNKNOWN_INCLUSIONS);
		JSONAPIDocument<HostMappings> hostMappingDoc = new JSONAPIDocument<>(mappingDTO);
		// The converter produces JSON bytes, which are decoded as UTF-8. The checked
		// DocumentSerializationException and UnsupportedEncodingException are left for addMappings
		// to handle.
		byte[] bytes = converter.writeDocument(hostMappingDoc);

		return new String(bytes, "UTF-8");
	}

    /**
     * Form-encodes a query value, then replaces the '+' that URLEncoder uses for a space with %20.
     * A literal '+' in the input has already become %2B, so only spaces change. Example: "web
     * host" gives web%20host. Java always supports UTF-8, so the IllegalStateException branch
     * exists only to satisfy the checked exception.
     */
    private static String encodeQueryValue(final String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prepares a value to sit between single quotes in a filter expression. Each quote is doubled
     * first, so it cannot end the literal, and only then is the result URL-encoded. Example:
     * o'host becomes o''host, then o%27%27host.
     */
    private static String filterLiteral(final String value) {
        return encodeQueryValue(value.replace("'", "''"));
    }

    /**
     * Builds a one-field JSON object through Jackson, so quotes, backslashes or control characters
     * in the name are escaped as JSON. A null name is written as a JSON null.
     */
    private static String hostNamePayload(final String hostName) {
        return new ObjectMapper().createObjectNode().put("hostName", hostName).toString();
    }

    /**
     * method to AddHost and get corresponding HostId.
     * 
     * @param hostName
     *            required Name of host(string).
     * @return String Host id(string).
     */
    @Override
    public String addHost(final String hostName) throws GenericException {
        // POSTs the name, then reads the host ID from the Location header of the response. The
        // method returns that ID or throws; it never returns the empty initial value of hostUUID.
        LOGGER.entering("AddHost method.");
        IntraApiCall intraApiCall = null;
        String hostUUID = "";
        String payLoad = hostNamePayload(hostName);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(" payLoad is : " + payLoad);
        }
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOG_PREFIX + " Requesting Host db to add host: " + hostName);
            }
            // A MalformedURLException from creating the call maps to InvalidDataExeception 5904
            // with the BadURL message. The call is assigned here so that finally can clean it up
            // on every later path.
            intraApiCall = this.intraApiCallFactory.createIntraApiCall("/cyvira/config/hosts", HttpMethod.POST,
                    payLoad);
            int hostDBResponseCode = intraApiCall.getResponseCode();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HTTP Status from Host(AddHost) DB was : " + hostDBResponseCode);
            }
            // A 409 is handled exactly like a 201: adding a name that already exists returns
            // whatever ID the Location header carries on the conflict response, rather than
            // failing.
            if (hostDBResponseCode == HttpStatus.CREATED.value() || hostDBResponseCode == HttpStatus.CONFLICT.value()) {
                // the host ID is the last path segment of the Location header
                String location = intraApiCall.getHeaderField("Location");
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(" location is : " + location);
                }
                // lastIndexOf gives -1 when there is no slash and 0 for a single leading slash, as
                // in /abc, and both are rejected. A missing header leaves location null, and the
                // resulting NullPointerException ends in the catch-all as GenericException 5908. A
                // trailing slash passes this check and yields an empty ID.
                int index = location.lastIndexOf('/');
                if (index <= 0) {
                    LOGGER.error(
                            LOG_PREFIX + " bad format of location value [" + location + "] in Host DB for host: " + hostName);
                    throw new InvalidDataExeception(5904,
                            new LocalizableMessage("security.error.certificate.genric.BadRequest"));
                }

                // Example: a Location of "/cyvira/config/hosts/abc-123" gives "abc-123".
                hostUUID = location.substring(index + 1);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(LOG_PREFIX + " Got Host ID successfully: " + hostUUID);
                }
                return hostUUID;

            } else {
                // Any other status, including 200, is treated as an error. The raw error body
                // becomes the exception message without being parsed.
                String errorResponse = intraApiCall.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode
                        + "] return by hostDB with response as : " + errorResponse + " for host: " + hostName);

                // None of the earlier catches matches a GenericException, so the catch-all takes
                // it and rethrows a new GenericException 5908 whose message is this exception's
                // toString.
                throw new GenericException(5908, errorResponse);
            }
        } catch (MalformedURLException malformedEx) {
            LOGGER.error(LOG_PREFIX + " Bad Url request, host: " + hostName + ", Exception: " + malformedEx, malformedEx);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (InvalidDataExeception invalidDataEx) {
            LOGGER.error(
                    LOG_PREFIX + " bad format of location value in Host DB, host: " + hostName + ", Exception: " + invalidDataEx,
                    invalidDataEx);
            // The exception is rebuilt from the error code alone, so the BadRequest message
            // attached above does not reach the caller.
            throw new InvalidDataExeception(invalidDataEx.getErrorCode());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred, host: " + hostName + ", Exception: " + e, e);
            throw new GenericException(5908, e.toString());
        } finally {
            // Runs on success and on every exception. The null check covers a failure inside
            // createIntraApiCall, before any call object exists.
            if (intraApiCall != null) {
                LOGGER.debug("disconnecting connection for host, " + hostName);
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Method to Update host information in Host DB.
     * 
     * @param hostName
     *            required ,hostName to update.
     * @param hostId
     *            required, hostID on which update operation need to be perform.
     * 
     * @return void.
     * 
     */
    @Override
    public void updateHostDetails(final String hostName, final String hostId) {
        // PUTs the new name to the host's own resource. All status handling, exception mapping and
        // cleanup happen in updateInformation, so the thrown types and codes are the ones listed
        // there.
        LOGGER.entering(" updateHostDetails method.");
        String updateUri = "/cyvira/config/hosts/" + hostId;
        String payload = hostNamePayload(hostName);
        updateInformation(hostId, updateUri, payload, HttpMethod.PUT);
        LOGGER.exiting(" updateHostDetails method.");
    }

    /**
     * Method to get Host(s) information from Host DB by hostName.
     * 
     * @param hostName
     *            required ,hostName to look up.
     * 
     * @return HostDbInfo details of host.
     * 
     */
    @Override
    public HostDbInfo getHostsByHostName(final String hostName) {
        // Looks a host up by exact name through a filter query and returns the first host in the
        // response, or null on 404. Other statuses throw GenericException carrying the service's
        // own code and message.
        LOGGER.entering("getHostsByHostName method.");
        IntraApiCall intraApiCall = null;
        // Example: a name of "web 01" gives
        // /cyvira/config/hosts?filter=hostName%20eq%20'web%2001'. The quotes around the literal
        // stay as they are, while the value inside them passes through filterLiteral.
        String hostDBQueryURI = (new StringBuilder())
                .append("/cyvira/config/hosts?filter=hostName%20eq%20'")
                .append(filterLiteral(hostName))
                .append("'")
                .toString();
        LOGGER.debug(" URI to get host data  is : [" + hostDBQueryURI + "].");
        try {
            LOGGER.info(LOG_PREFIX + " Requesting Host db to fetch host: [" + hostName + "].");
            intraApiCall = this.intraApiCallFactory.createIntraApiCall(hostDBQueryURI, HttpMethod.GET, null);
            int hostDBResponseCode = intraApiCall.getResponseCode();
            LOGGER.debug("HTTP Status from Host(AddHost) DB was : [" + hostDBResponseCode + "].");
            HostDbInfo hostDetails = null;
            if (hostDBResponseCode == HttpStatus.OK.value()) {
                String hostResponse = intraApiCall.getResponseBody();
                ObjectMapper mapper = new ObjectMapper();
                HostDbInfoResponse hostsDBResponse = mapper.readValue(hostResponse, HostDbInfoResponse.class);
                // Only the first entry is used, even when the filter matches several hosts. An
                // empty or missing hosts list makes this line throw, and the catch-all turns that
                // into GenericException 5908.
                hostDetails = hostsDBResponse.getHosts().get(0);
                return hostDetails;
            } else if (hostDBResponseCode == HttpStatus.NOT_FOUND.value()) {
                // hostDetails is still null at this point, so callers must treat null as "not
                // found".
                return hostDetails;
            } else {
                String errorResponse = intraApiCall.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode
                        + "] return by hostDB with response as : " + errorResponse + " for host: [" + hostName + "].");
                ObjectMapper mapper = new ObjectMapper();
                // The error body is expected to be ErrorDetails JSON. A body that does not parse
                // raises a Jackson exception, which ends as GenericException 5908 instead of
                // carrying the service's code.
                ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);

                throw new GenericException(exp.getErrorCode(), exp.getErrorMessage());
            }
        } catch (MalformedURLException malformedEx) {
            LOGGER.error(LOG_PREFIX + " Bad Url request, host[: " + hostName + "], Exception: [" + malformedEx + "].",
                    malformedEx);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (InvalidDataExeception invalidDataEx) {
            LOGGER.error(LOG_PREFIX + " bad format of location value in Host DB, host: [" + hostName + "], Exception: ["
                    + invalidDataEx + "].",
                    invalidDataEx);
            throw new InvalidDataExeception(invalidDataEx.getErrorCode());
        } catch (GenericException e) {
            // The fresh GenericException keeps both the code and the message, unlike
            // getHostDetails, which keeps only the code.
            LOGGER.error(LOG_PREFIX + "Exception occured for host: [" + hostName + "], Exception: [" + e + "].");
            throw new GenericException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occured, host: [" + hostName + "], Exception: [" + e + "].", e);
            throw new GenericException(5908, e.toString());
        } finally {
            if (intraApiCall != null) {
                LOGGER.debug("Disconnecting connection for host, [" + hostName + "].");
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Method to get Host information from Host DB.
     * 
     * @param hostName
     *            required ,mapped host name to look up.
     * 
     * @return HostDbInfoResponse details of host.
     * 
     */
    @Override
    public HostDbInfoResponse getHostDetails(final String hostName) {

        // Resolves a mapped host name through the hostmappings endpoint and returns the whole
        // parsed response. Unlike getHostsByHostName, a 404 gets no special case and becomes a
        // GenericException.
        LOGGER.entering("getHostDetails method.");

        IntraApiCall intraApiCall = null;

        // Example: a mapped name of "a b.example" gives
        // /cyvira/config/hosts/hostmappings?mappedhostname=a%20b.example.
        String hostDBQueryURI = (new StringBuilder()).append("/cyvira/config/hosts/hostmappings?mappedhostname=")
                .append(encodeQueryValue(hostName)).toString();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(" URI to get host details  is : " + hostDBQueryURI);
        }
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOG_PREFIX + " Requesting Host db to fetch host using mapping name : " + hostName);
            }
            intraApiCall = this.intraApiCallFactory.createIntraApiCall(hostDBQueryURI, HttpMethod.GET, null);
            int hostDBResponseCode = intraApiCall.getResponseCode();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HTTP Status from Host(GET?mappedName) DB was : " + hostDBResponseCode);
            }
            if (hostDBResponseCode == HttpStatus.OK.value()) {
                String hostResponse = intraApiCall.getResponseBody();
                ObjectMapper mapper = new ObjectMapper();
                // The full response object is returned, so when several hosts come back, callers
                // decide which one to use.
                return mapper.readValue(hostResponse, HostDbInfoResponse.class);
            } else {
                String errorResponse = intraApiCall.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode
                        + "] return by hostDB with response as : " + errorResponse + " for host: " + hostName);
                ObjectMapper mapper = new ObjectMapper();
                ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);

                throw new GenericException(exp.getErrorCode(), exp.getErrorMessage());
            }
        } catch (MalformedURLException malformedEx) {
            LOGGER.error(LOG_PREFIX + " Bad Url request, host: " + hostName + ", Exception: " + malformedEx, malformedEx);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (InvalidDataExeception invalidDataEx) {
            LOGGER.error(
                    LOG_PREFIX + " bad format of location value in Host DB, host: " + hostName + ", Exception: " + invalidDataEx,
                    invalidDataEx);
            throw new InvalidDataExeception(invalidDataEx.getErrorCode());
        } catch (GenericException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured for host: [" + hostName + "], Exception: [" + e + "].");
            // Only the error code survives here; the message parsed from the error body is
            // dropped.
            throw new GenericException(e.getErrorCode());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred, host: " + hostName + ", Exception: " + e, e);
            throw new GenericException(5908, e.toString());
        } finally {
            if (intraApiCall != null) {
                LOGGER.debug("disconnecting connection for host, " + hostName);
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Sends one write request and maps its status. A 200 or 201 succeeds silently. A 404 becomes
     * EntityDoesnotExistException 8701 and a 409 becomes EntityAlreadyExistsException 5923. Any
     * other status becomes a GenericException with the code parsed from the ErrorDetails body.
     * updateHostDetails uses it with PUT.
     */
    private void updateInformation(final String hostId, final String updateUri, final String payLoad,
            final HttpMethod httpMethod) {
        // The full payload, including the host name, is written to the info log on every call.
        LOGGER.info(" updateInformation Uri is : [" + updateUri + "], and payload is: [" + payLoad + "]");
        IntraApiCall intraApiCall = null;
        try {
            LOGGER.info(LOG_PREFIX + "Requesting to Host db for update HostID, [" + hostId + "]");
            intraApiCall = this.intraApiCallFactory.createIntraApiCall(updateUri, httpMethod, payLoad);
            int hostDBResponseCode = intraApiCall.getResponseCode();
            LOGGER.debug("HTTP Status from Host DB(UpdateInformation), [" + hostDBResponseCode + "]");
            if (hostDBResponseCode == HttpStatus.OK.value() || hostDBResponseCode == HttpStatus.CREATED.value()) {
                LOGGER.info(LOG_PREFIX + " information for [" + hostId + "]updated successfully.");
            } else {
                // The error body is read before branching so that the last branch can log and
                // parse it; the 404 and 409 branches do not use it.
                String errorResponse = intraApiCall.getErrorResponse();
                if (hostDBResponseCode == HttpStatus.NOT_FOUND.value()) {
                    LOGGER.error(LOG_PREFIX + "Host with requested hostID [" + hostId + "] is not in host DB. ");
                    throw new EntityDoesnotExistException(8701);
                } else if (hostDBResponseCode == HttpStatus.CONFLICT.value()) {
                    LOGGER.error(LOG_PREFIX + "HostName " + payLoad + "used to update is associated with different host.");
                    throw new EntityAlreadyExistsException(5923);
                } else {
                    LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode
                            + "] return by hostDB with response as : [" + errorResponse + "], for HostID: [" + hostId + "]");

                    ObjectMapper mapper = new ObjectMapper();
                    ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);

                    throw new GenericException(exp.getErrorCode());
                }
            }
        } catch (MalformedURLException e) {
            LOGGER.error(LOG_PREFIX + " Bad Url request: , for HostID, [" + hostId + "]", e);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (EntityDoesnotExistException e) {
            // This catch and the next rebuild each entity exception from its error code alone, so
            // callers get the type and code chosen above but no message or cause.
            LOGGER.error(LOG_PREFIX + " host with requested hostID not in host DB, for HostID, [" + hostId + "]", e);
            throw new EntityDoesnotExistException(e.getErrorCode());
        } catch (EntityAlreadyExistsException e) {
            LOGGER.error(LOG_PREFIX + " host with requested hostID not in host DB, for HostID, [" + hostId + "]", e);
            throw new EntityAlreadyExistsException(e.getErrorCode());
        } catch (GenericException e) {
            LOGGER.error(LOG_PREFIX + "Exception occurred, for host: [" + hostId + "]", e);
            // Keeps both code and message. The entity exceptions stop at the earlier catches and
            // never reach this one.
            throw new GenericException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred, for HostID, [" + hostId + "]", e);
            // Uses getMessage rather than toString, so an exception without a message yields
            // GenericException 5908 with a null message.
            throw new GenericException(5908, e.getMessage());
        } finally {
            if (intraApiCall != null) {
                LOGGER.debug("disconnecting connection for HostID, [" + hostId + "]");
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Method to recreate Host information in Host DB.
     * 
     * @param hostId
     *            required ,hostId which we have renewed
     * @param hostName
     *            Name on which recreate request will be processed..
     * 
     * @return void.
     * 
     */
    @Override
    public void recreateHostEntry(final String hostId, final String hostName) {
        // Asks the service to recreate a host under a given ID and name, then compares the ID in
        // Location with the requested one. A different ID means the name belongs to another host.
        // A matching ID on a 409 is treated as a name change and followed by a PUT through
        // updateHostDetails.
        LOGGER.entering(" recreateHostEntry method.");
        IntraApiCall intraApiCall = null;
        String hostIDFromHostDB = "";
        // The payload carries both fields, for example {"hostName":"web01","uuid":"abc-123"}, with
        // both values escaped by Jackson.
        String payLoad = new ObjectMapper().createObjectNode().put("hostName", hostName).put("uuid", hostId)
                .toString();
        LOGGER.debug(" payLoad is : " + payLoad);
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOG_PREFIX + " Requesting to Host db to recreate Host entry for hostName : " + hostName
                        + " and hostID " + hostId);
            }
            intraApiCall = this.intraApiCallFactory.createIntraApiCall("/cyvira/config/hosts/recreate", HttpMethod.POST,
                    payLoad);
            int hostDBResponseCode = intraApiCall.getResponseCode();
            LOGGER.debug("HTTP Status from Host DB(recreate) was : " + hostDBResponseCode);
            if (hostDBResponseCode == HttpStatus.CREATED.value() || hostDBResponseCode == HttpStatus.CONFLICT.value()) {
                String location = intraApiCall.getHeaderField("Location");
                LOGGER.debug(" location is : " + location);

                /*
                 * if same host name is already exist with different host id
                 * throw EntityAlreadyExistsException
                 */

                int index = location.lastIndexOf('/');
                // Same rule as in addHost: no slash, or only a leading slash, is rejected with
                // InvalidDataExeception 5904, which the catch below rebuilds from the code alone.
                if (index <= 0) {
                    LOGGER.error(
                            LOG_PREFIX + " bad format of location value [" + location + "] in Host DB, for host: " + hostName);
                    throw new InvalidDataExeception(5904,
                            new LocalizableMessage("security.error.certificate.genric.BadRequest"));
                }

                hostIDFromHostDB = location.substring(index + 1);
                // The comparison ignores case, so ABC-123 in Location matches a requested abc-123.
                // The check runs for 201 as well as 409, so even a fresh creation fails with
                // EntityAlreadyExistsException 5962 if the service reports another ID.
                if (!hostIDFromHostDB.equalsIgnoreCase(hostId)) {
                    LOGGER.error(LOG_PREFIX + " Host name [" + hostName + "] already exist with different HostID : "
                            + hostIDFromHostDB);
                    throw new EntityAlreadyExistsException(5962,
                            new LocalizableMessage("security.error.certificate.generate.HostAlreadyExists"));
                } else if (intraApiCall.getResponseCode() == HttpStatus.CONFLICT.value()) {
                    // Reached only on a 409 with a matching ID. updateHostDetails opens its own
                    // call while this one is still open. Its exceptions propagate into the catches
                    // below, where an EntityAlreadyExistsException is rebuilt from its code.
                    LOGGER.warn(LOG_PREFIX + " Conflict, Host name change case. Updating host name in HostDB"
                            + hostIDFromHostDB);
                    updateHostDetails(hostName, hostId);
                    LOGGER.info(LOG_PREFIX + "Updated Host name in HostDB successfully ." + hostIDFromHostDB);
                }
                LOGGER.info(LOG_PREFIX + "Recreated Host ID entry successfully." + hostIDFromHostDB);
            } else {
                // Any status other than 201 or 409 throws GenericException 5908 with the raw body.
                // The GenericException catch below then keeps only the code 5908, so the body text
                // does not reach the caller.
                String errorResponse = intraApiCall.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode
                        + "] return by hostDB with response as : " + errorResponse + ", host: " + hostName);

                throw new GenericException(5908, errorResponse);
            }
        } catch (MalformedURLException e) {
            LOGGER.error(LOG_PREFIX + " Bad Url request, for host: " + hostName + ", Exception: " + e);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (InvalidDataExeception e) {
            LOGGER.error(LOG_PREFIX + " bad format of location value in Host DB, for host: " + hostName + ", Exception: " + e);
            throw new InvalidDataExeception(e.getErrorCode());
        } catch (EntityAlreadyExistsException e) {
            LOGGER.error(LOG_PREFIX + " Host name already exists, host: " + hostName + ", Exception: " + e);
            throw new EntityAlreadyExistsException(e.getErrorCode());
        } catch (GenericException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured for host: [" + hostName + "], Exception: [" + e + "].");
            throw new GenericException(e.getErrorCode());
        } catch (Exception e) {
            // None of the log calls in these catches passes the exception as a separate argument;
            // only its toString is appended to the message.
            LOGGER.error(LOG_PREFIX + " Exception occurred, for host: " + hostName + ", Exception: " + e);
            throw new GenericException(5908, e.toString());
        } finally {
            if (intraApiCall != null) {
                LOGGER.debug("disconnecting connection for host, " + hostName);
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Method to get Host information from Host DB whose mapped names start
     * with the input string.
     * 
     * @param prefixName
     *            required ,to search the host.
     * 
     * @return MappedHostNameSearchDTO.
     * 
     */
    @Override
    public MappedHostNameSearchDTO getMappingsWithPrefix(final String prefixName) {

        // Searches mapped names by prefix and returns the parsed search DTO. There is no 404 case
        // here, so a 404 is handled like any other error status.
        LOGGER.entering("getHostsWithPrefix method.");

        IntraApiCall intraApiCall = null;

        // Example: a prefix of "web" gives
        // /cyvira/config/hosts/hostmappings/search?startswith=web, with spaces or quotes in the
        // prefix percent-encoded.
        String hostDBQueryURI = (new StringBuilder())
                .append("/cyvira/config/hosts/hostmappings/search?startswith=")
                .append(encodeQueryValue(prefixName))
                .toString();
        LOGGER.debug(" URI to get host data  is : [" + hostDBQueryURI + "].");
        try {
            LOGGER.info(LOG_PREFIX + " Requesting Host db to fetch host with prefix : [" + prefixName + "].");
            intraApiCall = this.intraApiCallFactory.createIntraApiCall(hostDBQueryURI, HttpMethod.GET, null);
            int hostDBResponseCode = intraApiCall.getResponseCode();
            LOGGER.debug("HTTP Status from Host(getHostsWithPrefix) DB : [" + hostDBResponseCode + "].");
            MappedHostNameSearchDTO mappedHostNames = null;
            if (hostDBResponseCode == HttpStatus.OK.value()) {
                String hostResponse = intraApiCall.getResponseBody();
                // The full response body is written to the debug log.
                LOGGER.debug("HTTP response from Host(getHostsWithPrefix) DB : [" + hostResponse + "].");
                ObjectMapper mapper = new ObjectMapper();
                mappedHostNames = mapper.readValue(hostResponse, MappedHostNameSearchDTO.class);
                return mappedHostNames;
            } else {
                String errorResponse = intraApiCall.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode
                        + "] return by hostDB with response as : " + errorResponse + " for host with prefix: [" + prefixName
                        + "].");
                ObjectMapper mapper = new ObjectMapper();
                ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);

                throw new GenericException(exp.getErrorCode(), exp.getErrorMessage());
            }
        } catch (MalformedURLException malformedEx) {
            LOGGER.error(
                    LOG_PREFIX + " Bad Url request, host with prefix[: " + prefixName + "], Exception: [" + malformedEx + "].",
                    malformedEx);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (InvalidDataExeception invalidDataEx) {
            LOGGER.error(LOG_PREFIX + " bad format of location value in Host DB, host with prefix: [" + prefixName
                    + "], Exception: [" + invalidDataEx + "].", invalidDataEx);
            throw new InvalidDataExeception(invalidDataEx.getErrorCode());
        } catch (GenericException e) {
            LOGGER.error(
                    LOG_PREFIX + "Exception occured for host with prefix : [" + prefixName + "], Exception: [" + e + "].");
            // Rebuilt from the code alone; the message parsed from the error body is dropped.
            throw new GenericException(e.getErrorCode());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occured, host with prefix : [" + prefixName + "], Exception: [" + e
                    + "].",
                    e);
            throw new GenericException(5908, e.toString());
        } finally {
            if (intraApiCall != null) {
                LOGGER.debug("Disconnecting connection for host with prefix, [" + prefixName + "].");
                intraApiCall.cleanup();
            }
        }
    }

    @Override
    public void resetAutoReissue(final String hostId) {
        // Sends a PATCH that sets only autoReissue to false on the host's config resource. Success
        // is judged by the absence of ErrorDetails on the RestClient response, not by a particular
        // status code, which is only logged.
        LOGGER.entering("Update host details - Resetting autoReissue.");
        // This path has no "/cyvira" prefix, unlike the others. It goes through RestClient
        // rather than IntraApiCall.
        String updateUri = "/config/hosts/" + hostId;
        String payload = "{\"autoReissue\": false}";

        RequestDetails requestDetails = new RequestDetails(updateUri, HttpMethod.PATCH, null, null, payload);
        ResponseDetails<String> response = null;
        ErrorDetails error = null;

        try {
            response = restClient.execute(requestDetails, String.class);
            // An ErrorDetails on the response marks the request as failed even though execute
            // returned normally. Its code and message are logged and used for the thrown
            // exception.
            error = response.getErrorDetails();
            if (error != null) {
                LOGGER.error("Error Occureed- Error code :" + error.getErrorCode() + ". Error message :" + error.getErrorMessage());
                throw new GenericException(error.getErrorCode(), error.getErrorMessage());
            }
            LOGGER.exiting("Update host details - autoreissue, with http status: [" + response.getStatus() + "].");
        } catch (IntraApiServiceUnavailableException e) {
            LOGGER.error("IntraApiServiceUnavailableException: update host details- Resetting autoReissue failure: " + e);
            // Service errors carry their own CyviRa code, which is passed on without a message.
            throw new GenericException(e.getNbErrorCode());
        } catch (IntraApiServiceException e) {
            LOGGER.error("IntraApiServiceException: update host details - Resetting autoReissue failure: " + e);
            throw new GenericException(e.getNbErrorCode());
        } catch (Exception e) {
            LOGGER.error("Exception: update host details - Resetting autoReissue failure: " + e);
            // Uses getMessage, so the original exception type and stack trace are not passed on.
            throw new GenericException(5908, e.getMessage());
        }
    }

    @Override
    public HostDbInfo getHostByHostId(final String hostUUID) {

        // Fetches one host by ID and parses the body directly as a single HostDbInfo. Unlike
        // getHostsByHostName, "not found" comes back as a non-null object rather than null, so
        // callers must inspect its fields to tell it apart from a real host.
        LOGGER.entering("getHostDetails method.");

        IntraApiCall intraApiCall = null;

        // Example: abc-123 gives /cyvira/config/hosts/abc-123.
        String hostDBQueryURI = (new StringBuilder()).append("/cyvira/config/hosts/").append(hostUUID).toString();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(" URI to get host details  is : " + hostDBQueryURI);
        }
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(LOG_PREFIX + " Requesting Host db to get host details for Host Id: " + hostUUID);
            }
            intraApiCall = this.intraApiCallFactory.createIntraApiCall(hostDBQueryURI, HttpMethod.GET, null);
            int hostDBResponseCode = intraApiCall.getResponseCode();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("HTTP Status from Host DB was : " + hostDBResponseCode);
            }
            if (hostDBResponseCode == HttpStatus.OK.value()) {
                String hostResponse = intraApiCall.getResponseBody();
                ObjectMapper mapper = new ObjectMapper();
                // The body is read as a single host object, not as the hosts wrapper that the
                // lookups by name parse.
                return mapper.readValue(hostResponse, HostDbInfo.class);
            } else {
                String errorResponse = intraApiCall.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode
                        + "] return by hostDB with response as : " + errorResponse + " for host: " + hostUUID);
                ObjectMapper mapper = new ObjectMapper();
                ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);
                // 8720: the host ID does not exist, an empty host is returned
                if (exp.getErrorCode() == 8720) {
                    LOGGER.error(LOG_PREFIX + "HostId [" + hostUUID + "] does not exist.");
                    return new HostDbInfo();
                } else {

                    // Any other error code is thrown as a GenericException, which the catch below
                    // rebuilds with the same code and no message.
                    throw new GenericException(exp.getErrorCode());
                }
            }
        } catch (MalformedURLException malformedEx) {
            LOGGER.error(LOG_PREFIX + " Bad Url request, host Id: " + hostUUID + ", Exception: " + malformedEx, malformedEx);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (InvalidDataExeception invalidDataEx) {
            LOGGER.error(LOG_PREFIX + " bad format of location value in Host DB, host: " + hostUUID + ", Exception: "
                    + invalidDataEx, invalidDataEx);
            throw new InvalidDataExeception(invalidDataEx.getErrorCode());
        } catch (GenericException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured for host: [" + hostUUID + "], Exception: [" + e + "].");
            throw new GenericException(e.getErrorCode());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred, host: " + hostUUID + ", Exception: " + e, e);
            throw new GenericException(5908, e.toString());
        } finally {
            if (intraApiCall != null) {
                LOGGER.debug("disconnecting connection for host, " + hostUUID);
                intraApiCall.cleanup();
            }
        }
    }

	/**
	 * method to Add alias Names for host.
	 *
	 *
	 * @param mappings
	 *            required mapped names of the host.
	 */
	@Override
	public void addMappings(final String[] mappings, final String hostId,
			final AuditUserIdentity auditUserIdentity) {
		// Sets the host's mapped names with a PUT of a JSON:API document. The audit reason and the
		// caller's identity are sent as headers, and only a 200 counts as success.
		LOGGER.entering("AddMappings method.");

		// The identity header has the form domain:user:domainType; for example, domain corp, user
		// admin1 and type LOCAL give corp:admin1:LOCAL. A null auditUserIdentity throws a
		// NullPointerException here, before the try block, so it is not wrapped.
		String userIdentity = auditUserIdentity.getDomainName()+":"+auditUserIdentity.getUserName()+":"
				+auditUserIdentity.getDomainType();
		String jsonPayload = null;
		// Serialization failures are only logged at debug level. jsonPayload then stays null, and
		// the PUT below is still sent with that null body.
		try {
			jsonPayload = createMappingJson(mappings);
		} catch (UnsupportedEncodingException e) {
			LOGGER.debug("Caught Unsupported encoding exception while creating mapping json");
		} catch (DocumentSerializationException e) {
			LOGGER.debug("Caught document serialization exception while creating mapping json");
		}

		// Example: hostId abc-123 gives /cyvira/config/hosts/abc-123/hostmappings.
		String aliasDBQueryURI = ("/cyvira/config/hosts/" + hostId + "/" + "hostmappings");
		String reason = "A mapping is added during certificate enrollment";
		Map<String, String> header = new HashMap<>();
		header.put("X-CyviRa-Audit-Reason", reason);
		header.put("X-Cyvira-User-Identity", userIdentity);
		IntraApiCall intraApiCall = null;

		try {
			// This assigns a local variable, so concurrent calls on one instance each keep their
			// own connection until cleanup.
			intraApiCall = intraApiCallFactory
					.createIntraApiCall(aliasDBQueryURI, HttpMethod.PUT,jsonPayload, header);
			int hostDBResponseCode = intraApiCall.getResponseCode();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("HTTP Status from hostmappings was : " + hostDBResponseCode);
			}
			// Only a 200 is accepted, so a 201 or a 204 from the service also takes this error
			// branch.
			if (hostDBResponseCode != HttpStatus.OK.value()) {
				String errorResponse = intraApiCall.getErrorResponse();
				ObjectMapper mapper = new ObjectMapper();
				final ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);
				LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode
						+ "] return by aliasController with response as : " + errorResponse);
				// No catch in this method matches GenericException specifically, so the catch-all
				// rethrows it as GenericException 5908 with this exception's toString. The
				// service's own code survives only inside that text.
				throw new GenericException(exp.getErrorCode(), errorResponse);
			}
		} catch (MalformedURLException malformedEx) {
			LOGGER.error(LOG_PREFIX + " Bad Url request, Exception: " + malformedEx, malformedEx);
			throw new InvalidDataExeception(5904,
					new LocalizableMessage("security.error.certificate.genric.BadURL"));
		} catch (InvalidDataExeception invalidDataEx) {
			LOGGER.error(LOG_PREFIX + " bad format of location value in Host DB, Exception: " + invalidDataEx,
					invalidDataEx);
			throw new InvalidDataExeception(invalidDataEx.getErrorCode());
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Unknown exception occurred, host, Exception: " + e, e);
			throw new GenericException(5908, e.toString());
		} finally {
			if (intraApiCall != null) {
				LOGGER.debug("disconnecting connection for host");
				intraApiCall.cleanup();
			}
		}
	}

    /** This method gets the list of hosts whose trust version is none of the given trust versions.
     * @param trustVersion
     * @return List<NbcaGetHostsPendingTrustPropagation> - containing hosts that are not in latest Trust.
     */
    @Override
    public List<NbcaGetHostsPendingTrustPropagation> getHostsNotInLatestTrustVersion(final List<String> trustVersion) {

        // Builds a filter that excludes every given trust version and returns the hosts the
        // service lists for it. A 404 yields an empty list.
        LOGGER.entering(LOG_PREFIX + "getHostsNotInLatestTrustVersion method.");
        IntraApiCall intraApiCall = null;
        StringBuilder queryString = new StringBuilder();
        List<NbcaGetHostsPendingTrustPropagation> hostsPendingTrustVersion = new ArrayList<>();
        // With an empty list no clause is added, and the request goes out as
        // /cyvira/config/hosts?filter= with an empty filter value. A null list throws a
        // NullPointerException here, before the try block.
        if (trustVersion.isEmpty()) {
            LOGGER.info(LOG_PREFIX + "trustVersion list is empty.");
        } else {
            int queryLen = trustVersion.size();
            // Clauses are joined with "and", so a host matches only if its version differs from
            // every given version. Example: [v1, v2] gives
            // trustVersion%20ne%20'v1'%20and%20trustVersion%20ne%20'v2'.
            for (int i = 0; i < queryLen; i++) {
                if (i == 0) {
                    queryString .append("trustVersion%20ne%20'" + filterLiteral(trustVersion.get(i)) + "'");
                } else {
                    queryString .append("%20and%20trustVersion%20ne%20'" + filterLiteral(trustVersion.get(i)) + "'");
                }
            }
        }

        String hostDBQueryURI = "/cyvira/config/hosts?filter=" + queryString;
        LOGGER.debug(" URI to get hosts not in latest trust version : [" + hostDBQueryURI + "].");
        try {
            LOGGER.info(LOG_PREFIX + " Requesting Host db to fetch hosts not in latest trust version:" + " ["+ trustVersion +"].");
            intraApiCall = this.intraApiCallFactory.createIntraApiCall(hostDBQueryURI, HttpMethod.GET, null);
            int hostDBResponseCode = intraApiCall.getResponseCode();
            LOGGER.debug("HTTP Status from Hosts DB was : [" + hostDBResponseCode + "].");
            if (hostDBResponseCode == HttpStatus.OK.value()) {
                String hostDbResponse = intraApiCall.getResponseBody();
                ObjectMapper mapper = new ObjectMapper();
                HostTrustVersionInfoResponse hostsDBResponse = mapper.readValue(hostDbResponse, HostTrustVersionInfoResponse.class);
                // Returns the list object taken from the parsed response, replacing the empty list
                // created before the request.
                hostsPendingTrustVersion = hostsDBResponse.getHosts();
                return hostsPendingTrustVersion;
            } else if (hostDBResponseCode == HttpStatus.NOT_FOUND.value()) {
                // A 404 returns the empty ArrayList created before the request, not null.
                return hostsPendingTrustVersion;
            } else {
                String errorResponse = intraApiCall.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode + "] return by hostDB with response as : "
                        + errorResponse + " for trust version : ["+ trustVersion +"].");
                ObjectMapper mapper = new ObjectMapper();
                ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);

                throw new GenericException(exp.getErrorCode(), exp.getErrorMessage());
            }
        } catch (MalformedURLException malformedEx) {
            LOGGER.error(LOG_PREFIX + " Bad Url request, Exception: [" + malformedEx + "].", malformedEx);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (InvalidDataExeception invalidDataEx) {
            LOGGER.error(LOG_PREFIX + " bad format of location value in Host DB, Exception: [" + invalidDataEx + "].", invalidDataEx);
            throw new InvalidDataExeception(invalidDataEx.getErrorCode());
        } catch (GenericException e) {
            LOGGER.error(
                    LOG_PREFIX + "Exception occured for trust version: [" + trustVersion + "], Exception: [" + e + "].");
            throw new GenericException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            LOGGER.error(
                    LOG_PREFIX + "Unknown exception occured, Exception: [" + e + "].", e);
            throw new GenericException(5908, e.toString());
        } finally {
            if (intraApiCall != null) {
                LOGGER.debug("Disconnecting connection for host");
                intraApiCall.cleanup();
            }
        }
    }


    /** This method gets the count of hosts currently pending renewal*/
    @Override
    public int getHostsPendingRenewalCount() {

        // Counts hosts pending renewal by fetching the full list and counting the JSON objects in
        // it that hold an attributes field. Only the size is returned.
        LOGGER.entering(LOG_PREFIX + "getHostsPendingRenewal method.");

        IntraApiCall intraApiCal = null;

        String hostDBQueryURI = "/cyvira/config/hosts-pending-renewal";
        LOGGER.debug(" URI to get hosts pending renewal : [/cyvira/config/hosts-pending-renewal].");
        try {
            LOGGER.info(LOG_PREFIX + " Requesting Host db to fetch hosts pending renewal");

            intraApiCal = this.intraApiCallFactory.createIntraApiCall("/cyvira/config/hosts-pending-renewal", HttpMethod.GET,
                    null);
            int hostDBResponseCode = intraApiCal.getResponseCode();
            LOGGER.debug("HTTP Status from Hosts DB was : [" + hostDBResponseCode + "].");
            if (hostDBResponseCode == HttpStatus.OK.value()) {
                String hostDbResponse = intraApiCal.getResponseBody();
                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(hostDbResponse);
                // each host in the response carries an "attributes" node
                List<JsonNode> listHosts = node.findParents("attributes");
                // findParents walks the whole tree, so an object holding an attributes field
                // counts wherever it sits, not only in the top-level list. Example: a body whose
                // data array has two entries, each with attributes, gives 2; a body with no
                // attributes field anywhere gives 0.
                return listHosts.size();
            }else {
                String errorResponse = intraApiCal.getErrorResponse();
                LOGGER.error(LOG_PREFIX + "Unexpected error code [" + hostDBResponseCode + "] return by hostDB with response as : "
                        + errorResponse + ".");
                ObjectMapper mapper = new ObjectMapper();
                ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);

                // Both the code and the message from the error body are kept, here and in the
                // GenericException catch below.
                throw new GenericException(exp.getErrorCode(), exp.getErrorMessage());
            }
        } catch (MalformedURLException malformedEx) {
            LOGGER.error(LOG_PREFIX + " Bad Url request, Exception: [" + malformedEx + "].", malformedEx);
            throw new InvalidDataExeception(5904,
                    new LocalizableMessage("security.error.certificate.genric.BadURL"));
        } catch (InvalidDataExeception invalidDataEx) {
            LOGGER.error(LOG_PREFIX + " bad format of location value in Host DB, Exception: [" + invalidDataEx + "].", invalidDataEx);
            throw new InvalidDataExeception(invalidDataEx.getErrorCode());
        } catch (GenericException e) {
            LOGGER.error(
                    LOG_PREFIX + "Exception occured, Exception: [" + e + "].");
            throw new GenericException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            LOGGER.error(
                    LOG_PREFIX + "Unknown exception occured, Exception: [" + e + "].", e);
            throw new GenericException(5908, e.toString());
        } finally {
            if (intraApiCal != null) {
                LOGGER.debug("Disconnecting connection for host");
                intraApiCal.cleanup();
            }
        }
    }
}
