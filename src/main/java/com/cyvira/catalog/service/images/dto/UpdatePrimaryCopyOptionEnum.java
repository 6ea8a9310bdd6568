package com.cyvira.catalog.service.images.dto;

/**
 * The value is named in lowercase, so the constant name matches the lowercase string exactly when
 * the enum is written or parsed by name.
 */
public enum UpdatePrimaryCopyOptionEnum {
    /** Used for updating the copy primary value */
    copy
}
