package com.cyvira.config.hosts.resource;

import com.cyvira.common.util.UriUtils;
import com.cyvira.config.hosts.controller.HostsController;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

/**
 * 
 *         Resource class for Host details
 * 
 */
public class HostResource extends ResourceSupport {

    /**
     * Builds the single self link for a host as the controller path plus the host UUID, then
     * rewritten through UriUtils.addConfigUrl.
     */
    public HostResource(String uuid) {

        // Build the HATEOAS Links
        Link link = ControllerLinkBuilder.linkTo(HostsController.class)
            .slash(uuid).withSelfRel();

        link = new Link(UriUtils.addConfigUrl(link.getHref())).withSelfRel();

        // Rebuilds the link from its href only, so the result carries just the self relation and
        // no other link attributes.
        link = new Link(link.getHref()).withSelfRel();

        // Add it as part of Resource Support
        this.add(link);
    }
}
