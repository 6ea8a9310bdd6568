package com.cyvira.config.servers.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.InvalidRequestException;
import com.cyvira.config.servers.domain.ValidationRequest;
import com.cyvira.config.servers.domain.ValidationResult;
import com.cyvira.config.servers.dto.ValidateCredDto;
import com.cyvira.config.servers.resource.VmServerResource;
import com.cyvira.config.servers.resource.VmServerResourceV2;
import com.cyvira.config.servers.service.VmServerService;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class provides the resource to manage (add, update, get) VM Server
 * entities.
 *
 */
@RestController(value = "vmserverController")
@RequestMapping(value = "/config/servers/vmservers")
public class VmServerController {

    /**
     * Resource logger.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmServerController.class);

    /**
     * VM Server service to handle business logic involving the VM Server entity.
     */
    @Autowired
    private VmServerService vmServerService;

    /**
     * Fetches the VM Server instance for VM server name provided.
     * Served for API versions 1.0 up to 2.0.
     *
     * @param serverName VM Server name
     * @return VmServerResource Resource object containing the VM Server details.
     *
     * @throws UnsupportedEncodingException if unable to encode exception thrown
     * @throws NBException if any CyviRa related exception occurs
     * @throws InvalidInputException if invalid input to the service
     */
    @GetMapping(value = "/{serverName:.+}", produces = {"application/json",
            "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0", to = "2.0")
    public VmServerResource getVmServerByName(
            @PathVariable final String serverName)
            throws UnsupportedEncodingException, NBException,
            InvalidInputException {

        // The v1 path passes an empty public key, so the service never gets a caller key on this
        // version; only the v2 handler below forwards one from the PublicKey header.
        return new VmServerResource(this.vmServerService.getByName(
                serverName, "", "VIEW_APPSERVERS"));
    }

    /**
     * Same path as the v1 handler but only for vnd.cyvira+json and from version 2.0; the two
     * mappings are told apart by the versioning annotation and content type.
     */
    @GetMapping(value = "/{serverName:.+}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<VmServerResourceV2> getVmServerByName_v2(
            @PathVariable final String serverName,
            @RequestHeader(value = "PublicKey", required = false)
                    String publicKey)
            throws UnsupportedEncodingException, NBException,
            InvalidInputException {
        // The header is optional, and URLDecoder.decode would throw NullPointerException on null,
        // so a missing key becomes the empty string before decoding.
        if (null == publicKey) {
            LOGGER.debug("Public key is null");
            publicKey = "";
        }
        // The key arrives URL-encoded in the header; a '+' decodes to a space and "%2F" to '/'. A
        // malformed escape such as a lone '%' throws IllegalArgumentException from here.
        publicKey = URLDecoder.decode(publicKey, "US-ASCII");
        final VmServer vmServer = this.vmServerService.getByName(
                serverName, publicKey, "VIEW_APPSERVERS");
        VmServerResourceV2 vmServerResourceV2 = new VmServerResourceV2(vmServer);
        // The access-control metadata is set only on the v2 resource; the v1 handler returns the
        // resource without it.
        vmServerResourceV2.setMetaAccessControlId();
        return new ResponseEntity<>(vmServerResourceV2, null, HttpStatus.OK);
    }

    /**
     * For registering new VM servers.
     * Throws UnsupportedOperationException for Nutanix Acropolis.
     *
     * @param vmServer paramter of type @{VmServer} passed as a post mapping
     * @param result Validation result for the vmServer passed
     * @return result for @{VmServer} created else throws error
     * @throws UnsupportedEncodingException
     * @throws NBException
     * @throws NBDaoException
     * @throws InvalidInputException
     * @throws InvalidCredentialException
     * @throws HostValidationException
     */
    @PostMapping(consumes = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0")
    public ResponseEntity<?> addVmServer(
            @Valid @RequestBody final VmServer vmServer, final BindingResult result)
            throws UnsupportedEncodingException, NBException,
            NBDaoException, InvalidInputException,
            InvalidCredentialException, HostValidationException {
        // The BindingResult parameter keeps Spring from throwing on @Valid failures, so this check
        // is what turns them into an InvalidRequestException naming every failing field.
        if (result.hasErrors()) {
            final StringBuilder fields = new StringBuilder();
            for (final FieldError error : result.getFieldErrors()) {
                // Field names are joined with a trailing space, for example "name password " for
                // two bad fields.
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error("Validation error: " + fields.toString());
            throw new InvalidRequestException("Invalid request fields: " + fields
                    .toString(), result);
        }
        // Nutanix Acropolis clusters are rejected before anything is saved, so no record is
        // written for that type.
        if (VmServerType.NUTANIX_ACROPOLIS_CLUSTER.equals(vmServer.getVmType())){
            throw new UnsupportedOperationException();
        }
      // Save the new VM Server
        final VmServer savedVmServer = vmServerService.save(vmServer);
        final HttpHeaders httpHeaders = new HttpHeaders();
        // The Location header is built from the saved server's self link, not from the request
        // body, so it reflects any name the service stored; with no self link the 201 goes out
        // without Location.
        final Link link = new VmServerResource(savedVmServer).getLink("self");
        if (link != null){
        httpHeaders.setLocation(URI.create(link.getHref()));
        }

        // The cast selects the constructor taking a header map; the body is always empty and the
        // new server is found only through Location.
        return new ResponseEntity<>(null, (MultiValueMap<String, String>) httpHeaders, HttpStatus.CREATED);
    }

     /**
     * For updating existing registered VM servers. <p>
     * Throws UnsupportedOperationException for Nutanix Acropolis. <p>
     * Served from API version 3.0 with content type
     * <code>application/vnd.cyvira+json</code>.
     *
     * @param serverName VM server name for which update request posted
     * @param vmServer VM Server domain object containing the updated values that
     * can be updated
     * @return The ResponseEntity constructed from a HttpStatus of OK and
     * updated VmServerResourceV2
     * @throws NBException if any CyviRa related exception occurs.
     * @throws InvalidInputException if serverName is mistyped
     * @throws InvalidCredentialException if the credential is invalid
     * @throws HostValidationException if the host validation fails
     * @throws NBCSHostUnreachableException if backupSelection validation service
     * is unreachable
     */
    @PostMapping(value = "/{serverName:.+}",
        consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<VmServerResourceV2> updateVmServer(
            @PathVariable final String serverName,
            @Valid @RequestBody final VmServer vmServer)
            throws NBException,
            InvalidCredentialException,
            HostValidationException, NBCSHostUnreachableException,
            InvalidInputException {

        // Same Nutanix rejection as on add, done before the service call so no update reaches the
        // store for that type.
        if (VmServerType.NUTANIX_ACROPOLIS_CLUSTER.equals(vmServer.getVmType())){
            throw new UnsupportedOperationException();
        }

        final VmServerResourceV2 vmServerResourceV2
                 = new VmServerResourceV2(vmServerService.updateVmServer(
                        serverName, vmServer));

        // Unlike the GET handlers, the updated resource is returned without access-control
        // metadata being set.
        return new ResponseEntity<>(vmServerResourceV2, HttpStatus.OK);
    }

    /**
     * Deletes the VM Server instance for VM server name provided.
     * Supported from API version3.0
     *
     * @param serverName VM Server name
     * @return The ResponseEntity constructed from a HttpStatus of NO_CONTENT
     * and Void body
     * @throws NBException if any CyviRa related exception occurs
     * @throws InvalidInputException if invalid input to the service
     */
    @DeleteMapping(value = "/{serverName:.+}",
        produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<Void> deleteVmServer(
            @PathVariable final String serverName)
            throws NBException, InvalidInputException {

        vmServerService.deleteVmServer(serverName);
        // No body is returned; a missing server is left to the service to report through its
        // exceptions.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * This resource is used to validate an existing VM server using a router.
     * It expects optional validation request DTO with validation host that will be used as router.
     * If validation request DTO is not passed then no validation host is given to the service.
     *  validation request {"validationHost":"hostname"}
     * Validation request is expected in the request HTTP body
     *
     * @param serverName VM Server name to validate
     * @param request optional validation request
     *
     * @return The ResponseEntity constructed from a HttpStatus of OK and result of validation.
     *
     * @throws NBException if any CyviRa related exception occurs
     * @throws InvalidInputException if invalid input to the service
     */
    @PostMapping(value = "/{serverName:.+}/validate-credential",
            produces = "application/vnd.cyvira+json",
            consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<ValidateCredDto> validateVmServer(
            @PathVariable final String serverName,
            @Valid @RequestBody(required = false)
            final ValidationRequest request
    )
            throws NBException, InvalidInputException {
        // The body is optional, so with no request the service gets a null validation host and
        // picks its own route.
        String proxy = null;
        if (null != request) {
            proxy = request.getValidationHost();
        }
        ValidationResult result = vmServerService.validateVmServer(serverName, proxy);

        return new ResponseEntity<>(new ValidateCredDto(result), HttpStatus.OK);
    }

    /**
     * Get a list of VmServer
     * Supported from API version2.0
     *
     * @param filter filter applied when fetching the VM servers
     * @return VmServer collection object containing the VM Server details.
     * @throws NBException if any CyviRa related exception occurs
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<Collection<VmServerResourceV2>> getVmServerList(@RequestParam(name = "filter",required = false,defaultValue = "") String filter)
            throws NBException {

        // An empty filter is the default when the query parameter is absent, so no filter means
        // the whole list is fetched.
        Collection<VmServer> vmServerList = this.vmServerService.fetchAll(filter, true);

        Collection<VmServerResourceV2> vmServerResources = new ArrayList<>();
        for (VmServer vm : vmServerList) {
            final VmServerResourceV2 vmServerResourceV2 = new VmServerResourceV2(vm);
            // Each element gets its access-control metadata, matching the single-server v2 GET.
            vmServerResourceV2.setMetaAccessControlId();
            vmServerResources.add(vmServerResourceV2);
        }
        // An empty service result still returns 200 with an empty JSON array, never 404.
        return new ResponseEntity<>(vmServerResources, null, HttpStatus.OK);
    }

}
