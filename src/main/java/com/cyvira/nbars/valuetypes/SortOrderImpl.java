package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.SortOrder;

/**
 * Implementation class of the IDL struct SortOrder.
 */
public class SortOrderImpl extends SortOrder {

    /**
     * Fixed at -1; changing it breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = -1;

}
