package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.ExecuteRemoveInstancesFromGroups;

/**
 * Implementation class of the IDL struct ExecuteRemoveInstancesFromGroups.
 */
public class ExecuteRemoveInstancesFromGroupsImpl extends ExecuteRemoveInstancesFromGroups {

    /**
     * Fixed at 1; both ends must agree on this value for deserialization to succeed.
     */
    private static final long serialVersionUID = 1;

}
