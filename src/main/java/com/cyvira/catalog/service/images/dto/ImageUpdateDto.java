/*
 * Abstract JSON API resource base whose only own state is a private identifier.
 */
package com.cyvira.catalog.service.images.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Base class for updating images
 */
public abstract class ImageUpdateDto extends CyviRaResource {
    /**
     * The Id annotation makes the JSON API converter use myId as the resource identifier.
     */
    @Id
    private String myId;
}
