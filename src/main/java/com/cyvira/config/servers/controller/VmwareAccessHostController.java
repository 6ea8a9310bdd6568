package com.cyvira.config.servers.controller;

import com.github.jasminb.jsonapi.Links;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.servers.dto.VmwareAccessHostDto;
import com.cyvira.config.servers.service.VmwareAccessHostService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class provides the resource to get hypervisors (servers) which can act as
 * VMware Access Host.
 *
 */
@RestController(value = "vmwareAccessHostController")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "ACCESSHOSTS" })
@RequestMapping(value = "/config/servers/vmware-access-hosts")
public class VmwareAccessHostController {

    /**
     * Resource logger.
     */
    private static final ILogger LOGGER = LoggerFactory
            .getLogger(VmwareAccessHostController.class);

    /**
     * VMware Access Host service to handle business logic involving the
     * VMware Access Host entity.
     */
    @Autowired
    private VmwareAccessHostService vmwareAccessHostService;

    /**
     * Gets the list of hypervisors (servers) which can act as VMware Access
     * Host in the form of {@link NBJSONCollectionDocumentWrapper}.
     *
     * @return
     *         List of VMware Access Host in the form of JSON API compliant
     *         {@link NBJSONCollectionDocumentWrapper}
     *
     * @throws NBException
     *             if any CyviRa related exception occurs
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = {"application/vnd.cyvira+json" })
    @VersionedResource(from = "2.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<VmwareAccessHostDto>>>
            getVmwareAccessHostList()
            throws NBException {
        // Only list retrieval is exposed here, and only from API version 2.0, under the
        // MANAGE/ACCESSHOSTS authorization namespace with VIEW permission.
        LOGGER.debug("GET api to fetch all the VMware Access Host");

        List<VmwareAccessHostDto> vmwareAccessHostList = this.vmwareAccessHostService.fetchAll();
        // The size is logged only at debug level; an empty list is not an error and still yields a
        // 200 response with an empty collection.
        if (vmwareAccessHostList.isEmpty()) {
            LOGGER.debug("VMware Access Host List is empty");
        } else {
            LOGGER.debug(
                    "Number of VMware Access Host retrieved are: " + vmwareAccessHostList.size());
        }
        // The list is wrapped in a JSON API collection document so that a top-level self link can
        // be attached to it.
        final NBJSONCollectionDocumentWrapper<List<VmwareAccessHostDto>> vmwareAccessHostResponse
                = makeResponseDocument(vmwareAccessHostList);

        // Passing null headers leaves the response with only the headers the framework adds.
        return new ResponseEntity<>(vmwareAccessHostResponse, null, HttpStatus.OK);
    }

    /**
     * Create the response document object. Adds link to self in the JSON API
     * response document.
     *
     * @param response
     *            response object
     * @return the {@link NBJSONCollectionDocumentWrapper} object with vmware
     *         access host list
     *
     * @throws NBException
     *             if any CyviRa related exception occurs
     */
    private NBJSONCollectionDocumentWrapper<List<VmwareAccessHostDto>> makeResponseDocument(
            final List<VmwareAccessHostDto> response) throws NBException {
        final NBJSONCollectionDocumentWrapper<List<VmwareAccessHostDto>> responseDocument =
                new NBJSONCollectionDocumentWrapper<>(response);

        // The link is rebuilt from this controller's own mapping, so a change to the request path
        // is reflected without edits here.
        final Link vmwareAccessHostLink = getFullVmwareAccessHostLink();
        // A missing link is logged but not fatal; the document is returned without a links section
        // rather than failing the request.
        if (null != vmwareAccessHostLink) {
            // Spring HATEOAS links and JSON API links are different types, so only the href is
            // copied across under the key "self".
            final Map<String, com.github.jasminb.jsonapi.Link> link = new HashMap<>();
            link.put(
                    "self", new com.github.jasminb.jsonapi.Link(
                            vmwareAccessHostLink.getHref()));
            responseDocument.setLinks(new Links(link));
        } else {
            LOGGER.error("VMware Access Host Link is NULL.");
        }

        return responseDocument;
    }

    /**
     * Get link to self for the resources (VMware Access Host Resource).
     *
     * @return the self link for resource obtained using the request path
     * @throws NBException
     *             any CyviRa related exception occurs
     */
    private Link getFullVmwareAccessHostLink() throws NBException {
        // methodOn records the call through a proxy instead of running it, so this builds the URL
        // of the list endpoint without fetching data again.
        final Link vmwareAccessHostLink = ControllerLinkBuilder
                .linkTo(ControllerLinkBuilder.methodOn(
                        VmwareAccessHostController.class).getVmwareAccessHostList())
                .withSelfRel();
        return vmwareAccessHostLink;
    }

}
