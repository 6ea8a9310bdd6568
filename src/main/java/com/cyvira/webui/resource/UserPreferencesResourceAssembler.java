/*
 * Builds a self link from the user preferences controller's base path, a "preferences" segment and
 * the resource's preference id, then adds it to the same resource object it returns. No copy is
 * made.
 */
package com.cyvira.webui.resource;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.webui.controller.UserPreferencesController;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.hateoas.mvc.ResourceAssemblerSupport;
import org.springframework.stereotype.Component;

/**
 * Assembler for user preferences resource
 */
@Component
public class UserPreferencesResourceAssembler
    extends  ResourceAssemblerSupport<PreferenceResource, PreferenceResource>
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(UserPreferencesResourceAssembler.class);

    public UserPreferencesResourceAssembler()
    {
        super(UserPreferencesController.class, PreferenceResource.class);
    }

    @Override
    public PreferenceResource toResource(PreferenceResource prefsResource)
    {
        // getData() must be non-null; a preference id of 7 yields a href ending in /preferences/7.
        Link link = ControllerLinkBuilder.linkTo(UserPreferencesController.class)
            .slash("preferences")
            .slash(prefsResource.getData().getPrefId())
            .withSelfRel();

        Link fullLink = new Link(link.getHref()).withSelfRel();

        // The incoming object is changed in place, so assembling it twice attaches a second self
        // link.
        prefsResource.add(fullLink);
        return prefsResource;
    }
}
