/*
 * Abstract subtype of ImageUpdateDto that declares no members of its own.
 */
package com.cyvira.catalog.service.images.dto;

public abstract class ExpireDto extends ImageUpdateDto {}
