package com.cyvira.config.servers.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.UnauthorizedHostException;
import com.cyvira.config.servers.domain.MSDPServerCredInfo;
import com.cyvira.config.servers.dto.MSDPServerCaCertHashDto;
import com.cyvira.config.servers.dto.MSDPServerDto;
import com.cyvira.config.servers.dto.MSDPServerDtoV6;
import com.cyvira.config.servers.dto.MSDPWebServerCertDto;
import com.cyvira.config.servers.service.MSDPServerService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class represents the rest controller methods for Rest
 * GET,POST,PUT,Delete
 * requests.
 */
@RestController(value = "msdpServerController")
@RequestMapping(value = "/config/servers/msdp-servers")
public class MSDPServerController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(MSDPServerController.class);
    /**
     * Matches a lowercase hex host id shaped 8-4-4-4-12 (the last four hex digits of the repeated
     * group run on into the final eight), for example "cbd9b858-58d9-416d-a6dd-aea95424fb53";
     * uppercase hex does not match.
     */
    private static final Pattern UUID_PATTERN = Pattern.compile("([a-f0-9]{8}(-[a-f0-9]{4}){4}[a-f0-9]{8})");
    
    @Autowired
    private MSDPServerService msdpserverService;
    //------------------------------------------------------
    //V2 API
    /**
     * GET method
     * 
     * URL: /config/servers/msdp-servers/{msdpserverHostId}
     * This method returns the single MSDP server entry.
     * 
     * @param authToken, CyviRa Authorization token
     * @param msdpServerHostId, The host id of the MSDP server for which record will be returned
     *
     * @return ResponseEntity<MSDPServerDto>
     * @throws NBException
     * @throws UnauthorizedHostException
     */
    @GetMapping(value = "/{msdpServerHostId:.+}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to="6.0")
    public ResponseEntity<MSDPServerDto> getEntry(@RequestHeader("Authorization") String authToken, 
                @PathVariable String msdpServerHostId)  throws NBException, UnauthorizedHostException{
        LOGGER.debug("GET for MSDP Server entry with host id " + msdpServerHostId + " called");
        MSDPServerDto record = msdpserverService.getByHostId(msdpServerHostId, authToken);
        return new ResponseEntity<MSDPServerDto>(record, null, HttpStatus.OK);
    }

    /**
     * GET method v6 api
     * 
     * URL: /config/servers/msdp-servers/{msdpserverHostName}
     * This method returns the single MSDP server entry.
     * 
     * @param authToken, CyviRa Authorization token
     * @param reqAccept, the Accept header of the request
     * @param msdpServerHostName, The host name of the MSDP server for which record will be returned
     *
     * @return ResponseEntity<MSDPServerDtoV6>
     * @throws NBException
     * @throws UnauthorizedHostException
     */
    @GetMapping(value = "/{msdpServerHostName:.+}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<MSDPServerDtoV6> getEntry_v6(@RequestHeader("Authorization") String authToken,
            @RequestHeader("Accept") String reqAccept, @PathVariable String msdpServerHostName)
            throws NBException, UnauthorizedHostException {
        LOGGER.debug("GET for MSDP Server entry with host name " + msdpServerHostName + " called");

        MSDPServerDtoV6 record = null;

        // The Accept header decides the lookup path below, so it is logged to show which branch
        // was taken.
        LOGGER.debug("my accept header is [" + reqAccept + "].");

        if ("*/*".equals(reqAccept) && UUID_PATTERN.matcher(msdpServerHostName).matches()) {
            //a host id with a wildcard Accept header: look the entry up by host id
            MSDPServerDto old = msdpserverService.getByHostId(msdpServerHostName, authToken);
            // The older record is converted so this endpoint always answers in the 6.0 shape,
            // whichever lookup was used.
            record = new MSDPServerDtoV6(old.getHostname(), old.getCaCertHash(), old.getLastUpdateTimeUTC());
        } else {
            record = msdpserverService.getOneRecord(msdpServerHostName, authToken);
        }

        return new ResponseEntity<MSDPServerDtoV6>(record, null, HttpStatus.OK);
    }
    
    /**
     * This method retrieves the username(uid) and password for a given MSDP entry.
     * 
     * @param authToken
     * @param publicKey
     * @param msdpServerHostName
     * @return ResponseEntity<MSDPServerCredInfo>
     * @throws UnsupportedEncodingException
     * @throws NBException
     */
    @GetMapping(value = "/{msdpServerHostName:.+}/cred", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<MSDPServerCredInfo> getCredential(@RequestHeader("Authorization") String authToken,
                    @RequestHeader("PublicKey") String publicKey,
                    @PathVariable String msdpServerHostName) throws UnsupportedEncodingException, NBException{
        LOGGER.debug("Get username and password for MSDP Server : " + msdpServerHostName + " called");
        
        // The public key arrives URL-encoded in a header; it is decoded as US-ASCII before use,
        // and a bad escape sequence raises an exception out of this method.
        String strPublicKey = URLDecoder.decode(publicKey, "US-ASCII");
        LOGGER.debug("Public key is " + strPublicKey);
        
        // The credential lookup receives the decoded key, not the raw header value.
        MSDPServerCredInfo record = msdpserverService.getCredentialByHostName(msdpServerHostName, strPublicKey);
        return new ResponseEntity<MSDPServerCredInfo>(record, null, HttpStatus.OK);
    }
    
    /**
     * GET method
     * 
     * This method will return the list of all MSDP servers available.
     * It will return hostname and thumprint along with lastupdatetime for each server.
     * 
     * @param authToken, CyviRa Authorization token
     * @return List<MSDPServerDto>, List of all MSDP entries
     * @throws NBException
     * @throws UnauthorizedHostException
     */
    @GetMapping( produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to="6.0")
    public @ResponseBody List<MSDPServerDto> getAll(@RequestHeader("Authorization") String authToken)
            throws NBException, UnauthorizedHostException{
        LOGGER.debug("GET all MSDP server entries called");
        // The authorization token is accepted but not passed on, unlike the single-entry lookups.
        return msdpserverService.fetchAll();
    }

    /**
     * GET method 6.0 version.
     * 
     * This method will return the list of all MSDP servers available.
     *
     * @param authToken, CyviRa Authorization token
     * @return List<MSDPServerDtoV6>, List of all MSDP entries
     * @throws NBException
     * @throws UnauthorizedHostException
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public @ResponseBody List<MSDPServerDtoV6> getAllV6(@RequestHeader("Authorization") String authToken)
            throws NBException, UnauthorizedHostException {
        LOGGER.debug("GET all MSDP server entries called");
        return msdpserverService.fetchAllV6();
    }
    
    /**
     * PUT method
     * 
     * This method will update msdp server entry for thumbprint. If nothing exist, then new one will be saved in db.
     * 
     * @param authToken, CyviRa token
     * @param msdpServerHostId, host id of the msdpserver for which record to be updated
     * @param payload, object containing the CA certificate hash
     * @param validationResult for any bad request error
     * @return ResponseEntity
     * @throws UnauthorizedHostException
     * @throws NBException
     */
    @PutMapping (value = "/{msdpServerHostId:.+}",
            consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to="6.0")
    public ResponseEntity<MSDPServerDto> saveMSDPCACertHashAndRequestCACertFromMSDP(@RequestHeader("Authorization")
                String authToken, @PathVariable String msdpServerHostId, @Valid @RequestBody MSDPServerCaCertHashDto payload,
                BindingResult validationResult) throws NBException, UnauthorizedHostException{
        String who = ":saveMSDPCACertHashAndRequestCACertFromMSDP() - ";
        LOGGER.debug("PUT hostId " + msdpServerHostId + " to msdp servers.");
        
        //If error then return error
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            
            for (FieldError error : validationResult.getFieldErrors()) {
                // All failing field names are joined with spaces, for example "caCertHash hostname
                // ", but only the first error's message is sent with them.
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error(who + "Validation error for hostId " + msdpServerHostId + " : " + fields.toString());
            
            throw new BadRequestException(fields.toString(),
                    validationResult.getFieldError().getDefaultMessage());
        }
        
        LOGGER.debug(who + "payload is certHash is: "+ payload.getCaCertHash());
        // Saves the entry, creating it when none exists for this host id.
        MSDPServerDto serverInfo = msdpserverService.saveEntry(msdpServerHostId, authToken, payload);
        LOGGER.debug(who + "saved MSDP server entry with hostId: " + msdpServerHostId);

        return new ResponseEntity<MSDPServerDto>(serverInfo, null, HttpStatus.OK);
    }

    /**
     * PUT method for v6
     * 
     * This method will update msdp server entry for thumbprint. If nothing exist, then new one
     * will be saved in db.
     * 
     * @param authToken
     *            , CyviRa token
     * @param msdpServerHostName
     *            , host name of the msdpserver for which record to be updated
     * @param payload
     *            , object containing storage server and certificate
     * @param validationResult
     *            for any bad request error
     * @return ResponseEntity
     * @throws UnauthorizedHostException
     * @throws NBException
     */
    @PutMapping(
            value = "/{msdpServerHostName:.+}",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json"
                )
    @VersionedResource(from = "6.0")
    public ResponseEntity<MSDPServerDtoV6> updateMSDPWebserverCertRecordV6(
            @RequestHeader("Authorization") String authToken,
            @PathVariable String msdpServerHostName,
            @Valid @RequestBody MSDPWebServerCertDto payload,
            BindingResult validationResult)
            throws NBException, UnauthorizedHostException {
        String who = ":updateMSDPWebserverCertRecordV6() - ";
        LOGGER.debug("PUT host name " + msdpServerHostName + " to msdp servers.");

        //If error then return error
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();

            for (FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error(who + "Validation error for host name " + msdpServerHostName + " : " + fields.toString());

            throw new BadRequestException(fields.toString(),
                    validationResult.getFieldError().getDefaultMessage());
        }

        // The storage server named in the body is saved; the host name in the path is only logged.
        MSDPServerDtoV6 serverInfo =
                msdpserverService.saveEntryV6(payload.getStorageServer(), payload.getCertString(),
                        authToken, MSDPServerService.RequestType.PUT);
        LOGGER.debug(who + "saved MSDP server entry with host name: "
                + msdpServerHostName);

        return new ResponseEntity<MSDPServerDtoV6>(serverInfo, null, HttpStatus.OK);
    }

    /**
     * POST method
     * 
     * This method saves the msdp server entry for the given storage server and certificate.
     * 
     * @param authToken
     *            , CyviRa token
     * @param payload
     *            , object containing storage server and certificate
     * @param validationResult
     *            for any bad request error
     * @return ResponseEntity
     * @throws UnauthorizedHostException
     * @throws NBException
     */
    @PostMapping(
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json"
                )
    @VersionedResource(from = "6.0")
    public ResponseEntity<MSDPServerDtoV6> saveMSDPWebserverCertRecord_v6(
            @RequestHeader("Authorization") String authToken,
            @Valid @RequestBody MSDPWebServerCertDto payload,
            BindingResult validationResult)
            throws NBException, UnauthorizedHostException {
        String who = ":saveMSDPWebserverCertRecord_v6() - ";
        LOGGER.debug("POST host name " + payload.getStorageServer() + " to msdp servers.");

        //If error then return error
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();

            for (FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error(who + "Validation error for host name " + payload.getStorageServer() + " : " + fields.toString());

            throw new BadRequestException(fields.toString(),
                    validationResult.getFieldError().getDefaultMessage());
        }

        MSDPServerDtoV6 serverInfo = msdpserverService.saveEntryV6(payload.getStorageServer(),
                payload.getCertString(), authToken, MSDPServerService.RequestType.POST);
        LOGGER.debug(who + "saved MSDP server entry with host name: " + payload.getStorageServer());

        // Returns 201 for creation, while the PUT form returns 200.
        return new ResponseEntity<MSDPServerDtoV6>(serverInfo, null, HttpStatus.CREATED);
    }

    /**
     * DELETE method
     * 
     * This method will delete record from db for msdp servers 
     * 
     * @param authToken, CyviRa token
     * @param msdpServerHostId, host id of msdp whose entry to be deleted
     * @return ResponseEntity with 204 no content response
     * @throws UnauthorizedHostException
     * @throws NBException
     */
    @DeleteMapping(value = "/{msdpServerHostId:.+}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "6.0")
    public ResponseEntity<MSDPServerDto> deleteEntry(@RequestHeader("Authorization") String authToken,
                @PathVariable String msdpServerHostId) throws NBException, UnauthorizedHostException{
        LOGGER.debug("DELETE for MSDP Server entry with hostId " + msdpServerHostId + " called");
        msdpserverService.deleteEntry(msdpServerHostId, authToken);
        // The body is always empty; the generic type only matches the older signature.
        return new ResponseEntity<MSDPServerDto>(HttpStatus.NO_CONTENT);
    }

    /**
     * DELETE method v6.
     * 
     * This method will delete record from db for msdp servers.
     * 
     * @param authToken, CyviRa token
     * @param msdpServerHostName, with specified hostname's entry will be deleted
     * @return ResponseEntity with 204 no content response
     * @throws UnauthorizedHostException
     * @throws NBException
     */
    @DeleteMapping(value = "/{msdpServerHostName:.+}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> deleteEntry_v6(@RequestHeader("Authorization") String authToken,
            @PathVariable String msdpServerHostName) throws NBException, UnauthorizedHostException {
        LOGGER.debug("DELETE for MSDP server entry with host name " + msdpServerHostName + " called");
        msdpserverService.deleteEntryV6(msdpServerHostName, authToken);
        // Returns 204 with no body once the entry is removed.
        return new ResponseEntity<Void>(HttpStatus.NO_CONTENT);
    }        

}
