/*
 * Declares an MS SQL instance's host and instance names as filterable fields.
 */
package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class NBMssqlInstance {
    @EnableNBFilter
    private String hostName;

    @EnableNBFilter
    private String instanceName;
}
