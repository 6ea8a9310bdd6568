package com.cyvira.config.servers.resource;

import com.cyvira.config.servers.controller.VmServerController;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.service.InvalidInputException;

import java.io.UnsupportedEncodingException;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

/**
 * This class is mapping link to VM server resource.
 *
 */
public class VmServerResource extends ResourceSupport {

    private final VmServer vmServer;

    /**
     * Public constructor.
     *
     * @param vmServer the VM Server
     * @throws UnsupportedEncodingException Encoding is unsupported exception
     * @throws NBException                  if the Exception is generic
     * @throws InvalidInputException        if the VM Server input is not valid
     */
    public VmServerResource(VmServer vmServer) throws UnsupportedEncodingException, NBException, InvalidInputException {
        // vmServer must not be null; its server name is read to build the link.
        this.vmServer = vmServer;
        // methodOn records the getVmServerByName call without running it, so the link builder can
        // turn the server name into a self href.
        Link link = ControllerLinkBuilder.linkTo(
                ControllerLinkBuilder.methodOn(VmServerController.class).getVmServerByName(vmServer.getServerName()))
                .withSelfRel();
        // Builds a new Link from the href alone and marks it self again, so no template data from
        // the built link is kept.
        Link fullLink = new Link(link.getHref()).withSelfRel();
        add(fullLink);
    }

    /**
     * Get the VM Server object.
     *
     * @return the VM Server
     */
    public VmServer getVmServer() {
        return vmServer;
    }
}
