/*
 * Declares the VM absolute path as the filterable extended attribute of an RHV asset.
 */
package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class RHVAssetExtendedAttributes {

    @EnableNBFilter
    private String vmAbsolutePath;
}
