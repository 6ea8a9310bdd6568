/*
 * Declares an RHV asset's filterable display name and nested extended attributes, whose annotation
 * type ends with that class's name.
 */
package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class NBRHVAsset {

    @EnableNBFilter
    private String displayName;

    @EnableNBFilter(type = "CyviRa.RHVAssetExtendedAttributes")
    private RHVAssetExtendedAttributes extendedAttributes;
}
