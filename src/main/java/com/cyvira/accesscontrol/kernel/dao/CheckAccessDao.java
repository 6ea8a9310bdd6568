package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrolclient.dto.CheckAccessPair;

import java.util.List;

public interface CheckAccessDao
{
    /**
     * These names are the query parameter names that implementations bind, so they must match the
     * placeholders in their queries.
     */
    String OBJECT_NAMESPACE_PARAMETER_NAME  = "objectNamespace";
    String ROLE_IDS_PARAMETER_NAME          = "roleIds";
    String OPERATION_NAMESPACE_PARAMETER_NAME = "operationNamespace";

    /**
     * Checks whether access is granted on all the given descendant objects.
     *
     * @param pair Pair of operation namespace and role IDs
     * @param descendantObjectIds List of descendant object keys
     * @return True if all the descendants have access
     */
    boolean checkAllDescendants(CheckAccessPair pair, List<Integer> descendantObjectIds);
}
