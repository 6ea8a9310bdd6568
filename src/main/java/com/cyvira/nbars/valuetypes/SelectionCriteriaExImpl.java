package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.SelectionCriteriaEx;

/**
 * Implementation class of the IDL struct SelectionCriteriaEx.
 */
public class SelectionCriteriaExImpl extends SelectionCriteriaEx {

    /**
     * Fixed at -1; changing it breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = -1;
}
